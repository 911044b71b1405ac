/*
 * Reads the CHANNEL meta-data from this app's own manifest and returns its toString text. It
 * returns the fallback ("" for the one-argument form) when the key, the meta-data bundle or the
 * package info is missing.
 */
package app.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel the APK was packaged for: the application meta-data "CHANNEL" of its manifest.
 */
public class ChannelHelper {

    public static String getChannelName(Context context) {
        return getChannelName(context, "");
    }

    public static String getChannelName(Context context, String fallback) {
        try {
            // GET_META_DATA is needed here; without it, metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get("CHANNEL");
            return channel == null ? fallback : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
