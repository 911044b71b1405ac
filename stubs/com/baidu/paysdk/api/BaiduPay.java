/*
 * Stand-in for the Baidu wallet SDK (not served publicly), a billing stand-in: it never pays.
 * doPay hands the order to the Baidu wallet app; where that app is not installed (as here) it
 * fails, as starting an absent app does, and the pay engine reports the failure (PE010). Where
 * the app is installed, the payer comes back without a result, which the engine takes as a cancel.
 */
package com.baidu.paysdk.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {
    private static final BaiduPay INSTANCE = new BaiduPay();

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baiduwallet://pay?" + orderInfo))
                .setPackage("com.baidu.wallet");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("Baidu wallet: the Baidu wallet app is not installed");
        }
        context.startActivity(intent);
    }
}
