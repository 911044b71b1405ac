package app.sdk.core.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK log under one tag. debug and log print only in debug mode; info, warn and error always.
 */
public class LogUtil2 {

    private static boolean debugMode;
    private static String tag = "7477SDK";

    public static void setup(boolean debug, Context context, String logTag) {
        debugMode = debug;
        tag = logTag;
    }

    public static void debug(String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        if (debugMode) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
