/*
 * Builds the device fields a payment request carries. collect starts from the field defaults
 * (ANDROID, UNKNOWN carrier, UNROOT, the build's model and release), then sets the carrier from
 * the SIM operator code and the root status from the presence of su. putInto then writes the five
 * values under fixed keys into the caller's map, replacing any earlier values under those keys.
 */
package lib.payment.sdk.device.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import payment.device.Carrier;
import payment.device.Platform;
import payment.device.RootStatus;

import java.io.File;
import java.util.Map;

/**
 * The device fields the engine's requests carry (RequestSigner): platform, carrier, root status,
 * model and system version.
 */
public class DeviceInfo {
    public Platform platform = Platform.ANDROID;
    public Carrier carrier = Carrier.UNKNOWN;
    public RootStatus rootStatus = RootStatus.UNROOT;
    public String model = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;

    public static DeviceInfo collect(Context context) {
        DeviceInfo info = new DeviceInfo();
        // A missing telephony service or no SIM leaves operator null, so the carrier stays
        // UNKNOWN.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Whole-string matches: 46000, 46002 or 46007 give YIDONG; 46001 or 46006 give LIANTONG;
        // 46003, 46005 or 46011 give DIANXIN; any other code stays UNKNOWN.
        if (operator != null && operator.matches("4600[027]")) {
            info.carrier = Carrier.YIDONG;
        } else if (operator != null && operator.matches("4600[16]")) {
            info.carrier = Carrier.LIANTONG;
        } else if (operator != null && operator.matches("4600[35]|46011")) {
            info.carrier = Carrier.DIANXIN;
        }
        // Only these two paths are checked; su found in either marks the device ISROOT.
        if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
            info.rootStatus = RootStatus.ISROOT;
        }
        return info;
    }

    public void putInto(Map<String, String> fields) {
        // The enums are stored as their codes, not their names.
        fields.put("deviceType", platform.getCode());
        fields.put("carrier", carrier.getCode());
        fields.put("root", rootStatus.getCode());
        fields.put("model", model);
        fields.put("osVersion", osVersion);
    }
}
