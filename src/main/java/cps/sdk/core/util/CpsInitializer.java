package cps.sdk.core.util;

import android.content.Context;
import android.util.Log;

/**
 * Sets up the CPS layer: its log tag and whether its detail log is on.
 */
public class CpsInitializer {

    private static String tag = "YXKJ-CPS";
    private static boolean debug;

    public static void init(boolean isTestServer, Context context, String logTag) {
        debug = isTestServer;
        tag = logTag;
    }

    public static void logInfo(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(tag, msg);
    }
}
