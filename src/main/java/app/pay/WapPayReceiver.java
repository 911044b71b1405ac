/*
 * Turns pay-action broadcasts into calls on whichever PayCallback PayManager last set; until one
 * is set, broadcasts are only logged.
 */
package app.pay;

import app.sdk.core.util.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收网页支付结果广播并回调
 */
public class WapPayReceiver extends BroadcastReceiver {

    public PayManager.PayCallback callback;

    public void setCallback(PayManager.PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.log("onReceive");
        if ("com.lanrenia.pay.action".equals(intent.getAction())) {
            // 0 gives onSuccess and 1 onFailure; a missing extra defaults to -1 and, like any
            // other value, gives onCancel.
            int result = intent.getIntExtra("WAP_PAY_RESULT", -1);
            if (null != callback) {
                if (0 == result){
                    callback.onSuccess("");
                } else if (1==result){
                    callback.onFailure("");
                } else {
                    callback.onCancel("");
                }
            }
        }
    }
}
