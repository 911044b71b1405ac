package app.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import net.jalvovia.UrlEncoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClickUtil {

    private static long lastClick;
    private static Bitmap defaultBitmap;

    /**
     * Tap throttle: true (go on) unless the previous accepted tap was under 500 ms ago.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 500) {
            return false;
        }
        lastClick = now;
        return true;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * Whether the local time is in [h1:m1, h2:m2); the span may cross midnight (22:00 to 08:00).
     */
    public static boolean isInRestrictedHours(int h1, int m1, int h2, int m2) {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int start = h1 * 60 + m1;
        int end = h2 * 60 + m2;
        return start <= end ? now >= start && now < end : now >= start || now < end;
    }

    /**
     * The mhtReserved value as it stands in the sign string: URL-encoded, UTF-8.
     */
    public static String processReserved(String reserved) {
        return UrlEncoder.encode(reserved);
    }

    public static String formatTime(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    private static String format(String millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * A plain grey square standing for a missing logo.
     */
    public static synchronized Bitmap getDefaultBitmap(Context context) {
        if (defaultBitmap == null) {
            defaultBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            defaultBitmap.eraseColor(Color.LTGRAY);
        }
        return defaultBitmap;
    }
}
