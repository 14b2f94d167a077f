/*
 * Stand-in for the JPush push service's client API, which this machine can't reach. It keeps the
 * stopped flag and the alias in the app's SharedPreferences file "jpush"; a notification reaches
 * the app as the broadcast cn.jpush.android.intent.NOTIFICATION_OPENED.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    /**
     * The sequence is ignored and the alias is only saved locally; JPush's own call registers it
     * with its server.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }
}
