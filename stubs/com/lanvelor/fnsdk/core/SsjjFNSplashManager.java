/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * The host's splash screen: there is none here, so it is only logged.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSplashManager {

    public static void showSplash(Activity activity) {
        LogUtil.i("splash on " + activity.getClass().getSimpleName());
    }
}
