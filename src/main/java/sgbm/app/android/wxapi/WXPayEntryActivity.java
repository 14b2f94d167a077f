/*
 * Opened by the WeChat SDK with an intent; handleIntent reads that intent and calls back onReq or
 * onResp on this handler, and the activity then finishes without ever showing a screen.
 */
package sgbm.app.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import sgbm.app.android.common.BaseInfo;
import sgbm.app.android.event.PayResultEvent;

/**
 * WeChat delivers the pay result here; it goes on to MainActivity as a PayResultEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, BaseInfo.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode is posted unchanged on the default EventBus; only subscribers registered at that
        // moment receive it, and they decide what each code means.
        EventBus.getDefault().post(new PayResultEvent(resp.errCode));
    }
}
