/*
 * Stand-in for the ipaynow plugin's pre-sign helper (see IpaynowPlugin): holds the merchant's
 * reserved field of the order string, empty until set.
 */
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
    public String mhtReserved;
}
