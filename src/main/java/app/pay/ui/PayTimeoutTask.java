/*
 * Run on the UI thread by PayTimeoutWatcher once its 20000 ms limit passes. It reports a cancel,
 * clears the shared pay state and closes every pay activity through the watcher's activity.
 */
package app.pay.ui;

import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;

public final class PayTimeoutTask
        implements Runnable {

    public final PayTimeoutWatcher watcher;

    public PayTimeoutTask(PayTimeoutWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        EventReporter.getInstance().reportCancel();
        PayStateManager.getInstance().clear();
        this.watcher.activity.finishAll();
    }
}
