package app.pay.config;

/**
 * Switches of the pay engine.
 */
public class PayConfig {
    /** Whether each pay screen is handed to ActivityMonitor. */
    public static boolean monitorEnabled = false;
}
