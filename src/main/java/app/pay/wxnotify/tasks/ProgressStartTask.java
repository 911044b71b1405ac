/*
 * Run on the UI thread when sampled progress is below 100: it reports error PE002 with that code's
 * description, ends the payment, resets the shared pay state and finishes the notify activity.
 */
package app.pay.wxnotify.tasks;

import app.pay.sdk.constant.status.ErrorCode;
import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

public final class ProgressStartTask implements Runnable {
    public final ProgressTimerTask timerTask;

    public ProgressStartTask(ProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        EventReporter.getInstance().reportError(ErrorCode.PE002.name(), ErrorCode.PE002.getMessage());
        WeChatPayHost.getActivity(ProgressTimerTask.getOwner(timerTask)).endPayment();
        PayStateManager.getInstance().clear();
        WeChatNotifyActivity.finishActivity(WeChatPayHost.getActivity(ProgressTimerTask.getOwner(timerTask)));
    }
}
