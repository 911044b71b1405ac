package analy.core.internal.util;

import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * @return false on the first denied result, else true
     */
    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
