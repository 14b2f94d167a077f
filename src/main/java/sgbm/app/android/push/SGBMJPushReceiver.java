/*
 * Acts only on the notification-opened broadcast. It reads the extra JSON string from the intent,
 * takes its nested content object, and posts that object re-serialized, together with the whole
 * Bundle, as a JpushExtrasEvent on the default EventBus.
 */
package sgbm.app.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import sgbm.app.android.event.JpushExtrasEvent;

public class SGBMJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)){
            try {
                Bundle bundle = intent.getExtras();
                String extras_str = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject extras = new JSONObject(extras_str);
                extras = extras.getJSONObject("content");
                EventBus.getDefault().post(new JpushExtrasEvent(extras.toString(),bundle));

            }catch (Exception e){
                // Missing extras, a null or malformed JSON string, or no content key are only
                // logged, and no event is posted.
                Log.i("jpush_extras",String.valueOf(e.getMessage()));
            }
        }
    }
}
