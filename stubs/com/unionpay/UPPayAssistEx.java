/*
 * Stand-in for the UnionPay payment SDK (not served publicly), a billing stand-in: it never pays.
 * startPay hands the transaction number to the UnionPay payment app; where that app is not
 * installed (as here) it fails, as starting an absent app does, and the pay engine reports the
 * failure (PE010). Where the app is installed, the payer comes back without a result, which the
 * engine takes as a cancel.
 */
package com.unionpay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (tn == null || tn.isEmpty() || !("00".equals(mode) || "01".equals(mode))) {
            throw new IllegalArgumentException("UnionPay: no transaction number or bad mode " + mode);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("uppay://pay?tn=" + tn + "&mode=" + mode))
                .setPackage("com.unionpay");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("UnionPay: the UnionPay payment app is not installed");
        }
        context.startActivity(intent);
        return 0;
    }
}
