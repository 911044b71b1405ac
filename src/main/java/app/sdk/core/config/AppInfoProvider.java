/*
 * Static helpers over one private SharedPreferences file named by sdkTag. put picks the typed
 * setter from the value's runtime class and saves with apply, and the getters read back with a
 * default.
 */
package app.sdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key/value store: a SharedPreferences file named sdkTag. Values keep their type.
 */
public class AppInfoProvider {

    /**
     * Not final: changing it makes later calls use another file, and values already written stay
     * in the old one.
     */
    public static String sdkTag = "7477SDK";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(sdkTag, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Checks run in this order, so Double, Short and other types reach the last branch and are
        // stored as their text, e.g. 2.5d becomes "2.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString(null), which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void remove(Context context, String... keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
