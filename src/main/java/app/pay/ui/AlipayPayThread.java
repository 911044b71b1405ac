/*
 * Calls PayTask.payV2 on its own thread and hands the returned map to the activity's pay handler
 * as a Message.
 */
package app.pay.ui;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.presenter.PayMethodActivity;

import java.util.Map;

public final class AlipayPayThread
        extends Thread {

    public final PayMethodActivity activity;
    public final String payInfo;

    public AlipayPayThread(PayMethodActivity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public final void run() {
        try {
            // The paying flag is set before the SDK call, so the activity counts as paying for the
            // whole call.
            PayMethodActivity.setPaying(this.activity, true);
            Map<String, String> result = new PayTask(this.activity).payV2(this.payInfo,
                    true);
            // obtainMessage takes a Message bound to that handler, and sending it moves the result
            // onto the handler's looper thread.
            Message msg = PayMethodActivity.getPayHandler(this.activity).obtainMessage();
            msg.obj = result;
            PayMethodActivity.getPayHandler(this.activity).sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("paysdk", "");
        }
    }
}
