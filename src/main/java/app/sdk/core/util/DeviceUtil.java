package app.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.sdk.core.config.AppInfoProvider;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The IMEI, or null where it can't be read (no READ_PHONE_STATE, or Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return TextUtils.isEmpty(imei) ? null : imei;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device id used when there is no IMEI: ANDROID_ID, else a random id kept in the store.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = AppInfoProvider.getString(context, "DEVICE_UUID");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                AppInfoProvider.put(context, "DEVICE_UUID", id);
            }
        }
        return id;
    }
}
