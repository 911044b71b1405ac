/*
 * Each mask keeps head characters at the start and tail characters at the end, and replaces every
 * character between them with a star.
 */
package app.sdk.core.util;

/**
 * Hides the middle of personal data for display: 138****5678, 张*, 1101**********1234.
 */
public class MaskUtil {

    public static String maskPhone(String phone) {
        return mask(phone, 3, 4);
    }

    public static String maskName(String name) {
        return mask(name, 1, 0);
    }

    public static String maskIdCard(String idCard) {
        return mask(idCard, 4, 4);
    }

    private static String mask(String s, int head, int tail) {
        // Null, or a string too short to hide anything, comes back unchanged: a one-letter name (1
        // <= 1 + 0) stays as it is.
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        // For 13812345678 with head 3 and tail 4, indexes 3 to 6 become four stars, giving
        // 138****5678.
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }
}
