/*
 * Writes analytics messages under one shared tag, filtered by a minimum level that can be changed
 * at any time.
 */
package cps.sdk.core.util;

import android.util.Log;

/**
 * Log of the analytics layer; levels are android.util.Log's (2 = VERBOSE ... 6 = ERROR).
 */
public class AnalyLog {

    public static String logTag = "ANALY_CPS";

    /**
     * With the default INFO both info and warn print; setLevel(Log.WARN) silences info only, and
     * Log.ERROR silences both.
     */
    private static int level = Log.INFO;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static int getLevel() {
        return level;
    }

    public static void info(String msg) {
        if (level <= Log.INFO) {
            Log.i(logTag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (level <= Log.WARN) {
            Log.w(logTag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Throwable throwable) {
        // Errors ignore the level and always print, with the tag argument as the message text.
        Log.e(logTag, String.valueOf(tag), throwable);
    }
}
