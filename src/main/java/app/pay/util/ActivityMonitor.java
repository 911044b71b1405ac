/*
 * A lazily created, process-wide singleton that logs the class name of each activity passed to
 * watch.
 */
package app.pay.util;

import android.app.Activity;
import android.content.Context;

import app.pay.log.PayLogger;

/**
 * Logs the pay screens it is given to watch (PayConfig.monitorEnabled).
 */
public class ActivityMonitor {
    private static ActivityMonitor instance;

    /**
     * Synchronized so that concurrent first calls still make a single instance; the context
     * argument is not used.
     */
    public static synchronized ActivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    public void watch(Activity activity) {
        PayLogger.info("watch " + activity.getClass().getName());
    }
}
