/*
 * Stand-in for UMeng's sign-in service. getPlatformInfo starts the platform app's sign-in for a
 * result; onActivityResult turns that result into onComplete with the result's extras uid, name,
 * gender and iconurl, into onCancel, or into onError. Without the platform app nobody is signed in.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final String ACTION_AUTH = "com.umeng.socialize.action.AUTH";
    public static final int REQUEST_AUTH = 5001;

    private static UMShareAPI instance;

    private SHARE_MEDIA platform;
    private UMAuthListener listener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        ContextUtil.setContext(context.getApplicationContext());
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        this.platform = platform;
        this.listener = listener;
        listener.onStart(platform);
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTH).setPackage(platform.getPackageName()), REQUEST_AUTH);
        } catch (ActivityNotFoundException e) {
            this.listener = null;
            listener.onError(platform, 0, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH || listener == null) {
            return;
        }
        UMAuthListener answer = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("uid")) {
            Map<String, String> info = new HashMap<>();
            for (String key : new String[]{"uid", "name", "gender", "iconurl"}) {
                info.put(key, data.getStringExtra(key));
            }
            answer.onComplete(platform, 0, info);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            answer.onCancel(platform, 0);
        } else {
            answer.onError(platform, 0, new Exception("sign-in failed, result " + resultCode));
        }
    }
}
