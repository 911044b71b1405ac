/*
 * Thin wrapper over one private SharedPreferences file. Every call reopens it by prefsName, so
 * changing that field sends all later reads and writes to another file.
 */
package cps.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics layer's own preferences: cached device ids and failed reports waiting for replay.
 */
public class CacheStore {

    public static String prefsName = "YXKJ_CPS_PREFS";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getString(context, key, "");
    }

    /**
     * All removals are committed together by one apply at the end; an empty array leaves the file
     * unchanged.
     */
    public static void remove(Context context, String[] keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
