/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * The host's log: writes to the Android log under the tag FNSDK.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("FNSDK", msg);
    }
}
