/*
 * Null-safe blank check; trim also strips tabs and newlines, so those count as blank.
 */
package sgbm.app.android.utils;

public class StringUtil {

    /**
     * True for null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
