/*
 * Stand-in for WeChat's pay SDK (a billing service). sendReq hands the request to the WeChat app
 * (package com.tencent.mm), which this machine lacks, so nothing is paid. handleIntent turns the
 * result intent that WeChat would send into a response: its int extra "errCode", else -2, unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                Bundle extras = new Bundle();
                req.toBundle(extras);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setPackage("com.tencent.mm")
                        .putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
