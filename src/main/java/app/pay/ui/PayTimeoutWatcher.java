/*
 * Loops on whatever thread runs it until the activity reports the payment finished or 20000 ms
 * have passed since startTime. On timeout it posts PayTimeoutTask to the activity's UI thread and
 * stops.
 */
package app.pay.ui;

import com.ipaynow.plugin.presenter.PayMethodActivity;

import java.util.Date;

public final class PayTimeoutWatcher
        implements Runnable {

    public final PayMethodActivity activity;
    public final Date startTime;

    public PayTimeoutWatcher(PayMethodActivity activity, Date startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        boolean running = true;
        while (running) {
            // Example: with startTime at 1000 ms, a check at 21000 ms gives 20000, which meets the
            // limit, so the task is posted once and the loop ends.
            if (new Date(System.currentTimeMillis()).getTime()
                    - this.startTime.getTime() >= 20000L) {
                this.activity.runOnUiThread(new PayTimeoutTask(this));
                running = false;
            } else {
                // If the payment finishes first, the loop ends without posting anything.
                running = !PayMethodActivity.isPayFinished(this.activity);
            }
        }
    }
}
