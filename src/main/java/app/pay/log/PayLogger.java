/*
 * Writes the pay engine's messages to the Android log at debug, info or error level under one tag;
 * String.valueOf turns a null message into "null".
 */
package app.pay.log;

import android.util.Log;

/**
 * The pay engine's log (tag "paysdk").
 */
public class PayLogger {
    private static final String TAG = "paysdk";

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
