/*
 * Stand-in for WeChat's pay request.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("appid", appId);
        bundle.putString("partnerid", partnerId);
        bundle.putString("prepayid", prepayId);
        bundle.putString("noncestr", nonceStr);
        bundle.putString("timestamp", timeStamp);
        bundle.putString("package", packageValue);
        bundle.putString("sign", sign);
        bundle.putString("extdata", extData);
    }
}
