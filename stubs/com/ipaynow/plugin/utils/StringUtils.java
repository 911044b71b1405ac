/*
 * Stand-in for the ipaynow plugin's string helpers (see IpaynowPlugin).
 */
package com.ipaynow.plugin.utils;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
