package lib.payment.sdk.core;

import android.content.Context;

/**
 * The context of the payment being checked (set by PayChecker); its alerts and screens start on it.
 */
public class PayContext {
    public static Context context;
}
