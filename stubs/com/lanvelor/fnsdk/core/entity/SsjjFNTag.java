/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * Names of the optional functions a game asks isSurportFunc about.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static String FUNC_logout = "logout";
}
