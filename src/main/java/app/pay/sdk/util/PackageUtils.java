/*
 * Checks whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as not installed.
 */
package app.pay.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package look-ups of the pay engine.
 */
public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
