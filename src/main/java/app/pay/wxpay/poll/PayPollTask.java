/*
 * Background poll that watches a WeChat pay activity and, if the activity has not reported it is
 * finished within 300 ms of startDate, hands a PayFinishTask to the UI thread.
 */
package app.pay.wxpay.poll;

import com.ipaynow.plugin.inner_plugin.wechatpg.activity.WXPayActivity;

import java.util.Date;

public final class PayPollTask implements Runnable {
    public final WXPayActivity activity;
    public final Date startDate;

    public PayPollTask(WXPayActivity activity, Date startDate) {
        this.activity = activity;
        this.startDate = startDate;
    }

    // Busy-waits until the activity reports completion or the delay has passed
    @Override
    public final void run() {
        boolean outTime = true;
        while (outTime) {
            Date date = new Date(System.currentTimeMillis());
            // Times are in milliseconds, and elapsed time is checked before the finished flag, so
            // once 300 ms have passed the finish task is posted even if payment has just finished.
            if (date.getTime() - startDate.getTime() >= 300L) {
                activity.runOnUiThread(new PayFinishTask(this));
                outTime = false;
            } else if (!WXPayActivity.isPayFinished(activity)) {
                outTime = true;
            } else {
                outTime = false;
            }
        }
    }
}
