/*
 * Gathers the identifiers and device facts the reports carry, from the analytics cache, system
 * services, secure settings and build constants. The three identifier lookups (IMEI, MAC, Android
 * id) pass through nonNull, so a withheld value becomes "", and the MAC lookup also turns any
 * exception into "".
 */
package cps.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.sdk.core.util.DeviceUtil;

/**
 * Device identifiers and facts sent with the reports; a value the device withholds is "".
 */
public class DeviceIdentifiers {

    /**
     * @return the id cached by the agent, or a new random one on first use
     */
    public static String getUuid(Context context) {
        // Reads the cached id with "" as the default, so a missing key and an empty stored value
        // are treated alike.
        String uuid = CacheStore.getString(context, "YXKJ_DEVICE_UUID", "");
        // The fresh UUID is returned but not stored here, so until the key is written, each call
        // returns a different one.
        return TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
    }

    public static String getImei(Context context) {
        return nonNull(DeviceUtil.getImei(context));
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            // A missing Wi-Fi service gives a null manager; the resulting exception is caught
            // below and yields "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersionCode() {
        // The API level as a number, e.g. 29, unlike getOsVersionName's release text.
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE count as tablet, SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEmulator(Context context) {
        // A match on any one of these build strings is enough, e.g. a HARDWARE containing "ranchu"
        // alone returns true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
