package app.sdk.core.util;

import android.content.Context;
import android.widget.Toast;

import app.game.sdk.manager.ThreadHelper;

/**
 * Toasts that may be asked for from any thread: they are shown on the main looper.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
