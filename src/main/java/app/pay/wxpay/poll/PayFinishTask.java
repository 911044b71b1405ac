/*
 * Runs on the UI thread after a poll timeout: it reports a cancel, resets the shared pay state,
 * then closes the payment through the poll task's activity.
 */
package app.pay.wxpay.poll;

import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;

public final class PayFinishTask implements Runnable {
    public final PayPollTask pollTask;

    public PayFinishTask(PayPollTask taskOwner) {
        this.pollTask = taskOwner;
    }

    @Override
    public final void run() {
        EventReporter.getInstance().reportCancel();
        PayStateManager.getInstance().clear();
        pollTask.activity.finishPayment();
    }
}
