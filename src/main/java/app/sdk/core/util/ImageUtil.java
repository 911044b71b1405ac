/*
 * Image storage helpers: one creates the SDK's folder under app storage, and the other inserts a
 * PNG into the shared image collection through MediaStore.
 */
package app.sdk.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * The SDK's image folder, relDir under the app's external files (else internal files) folder.
     */
    public static void initCacheDir(Context context, String relDir) {
        File base = context.getExternalFilesDir(null);
        new File(base == null ? context.getFilesDir() : base, relDir).mkdirs();
    }

    /**
     * Saves the bitmap as a PNG to the gallery; false when storage permission is missing or the
     * write fails.
     */
    public static boolean saveImage(Activity activity, Bitmap bitmap) {
        // Below API 29 the write needs WRITE_EXTERNAL_STORAGE; from 29 on an app may add its own
        // images without it, so the check is skipped.
        if (Build.VERSION.SDK_INT < 29 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The millisecond clock keeps names distinct unless two saves fall in the same
        // millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "7477_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= 29) {
            // RELATIVE_PATH exists only from API 29 on; older versions use the provider's default
            // location.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                // A null stream or a failed compress returns false; the quality value 100 has no
                // effect for PNG, which is lossless.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
