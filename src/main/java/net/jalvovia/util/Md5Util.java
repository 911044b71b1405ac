/*
 * Hashes strings with MD5 and renders digests as lowercase hexadecimal.
 */
package net.jalvovia.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * One instance is shared by all calls. md5 is synchronized so that update and digest from
     * different threads cannot interleave; digest resets the instance for the next call.
     */
    public static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Md5", "Get MD5 Digest failed.");
        }
    }

    /**
     * 计算字符串的MD5值,返回十六进制字符串
     */
    public static synchronized String md5(String str) {
        try {
            digest.update(str.getBytes("UTF-8"));
            return toHex(digest.digest());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String toHex(byte[] bytes) {

        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift avoids sign extension. Byte 0xA7 gives 10, then 7, so "a7",
            // and a 16-byte MD5 becomes 32 characters.
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
}
