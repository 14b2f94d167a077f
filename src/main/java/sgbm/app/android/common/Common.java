/*
 * Reads this app's own version code and version name from the package manager's record of its
 * installed package; both calls throw NameNotFoundException, which callers must handle.
 */
package sgbm.app.android.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class Common {

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
