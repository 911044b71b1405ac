/*
 * Posts each runnable to the main looper's queue; it runs later even when called from the main
 * thread.
 */
package app.game.sdk.manager;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
