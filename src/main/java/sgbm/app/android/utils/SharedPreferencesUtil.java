/*
 * Every read and write opens the one private preferences file named by PREFS_NAME; other code can
 * open that same name to read the same values directly.
 */
package sgbm.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value cache, in one SharedPreferences file.
 */
public class SharedPreferencesUtil {

    public static final String PREFS_NAME = "sgbm";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after this already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when there is none.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void remove(Context context, String key) {
        // Removing a key that is not stored changes nothing.
        prefs(context).edit().remove(key).apply();
    }
}
