/*
 * Timer job that asks the progress bar to sample itself and then acts on the latest recorded
 * sample. Below 100, it ends the payment with an error on the UI thread and stops the timer; at
 * 100, it only stops the timer.
 */
package app.pay.wxnotify.tasks;

import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

import java.util.ArrayList;
import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public final WeChatPayHost owner;
    public final ArrayList progressValues;

    public ProgressTimerTask(WeChatPayHost weChatPayHost, ArrayList progressValues) {
        this.owner = weChatPayHost;
        this.progressValues = progressValues;
    }

    public static WeChatPayHost getOwner(ProgressTimerTask timerTask) {
        return timerTask.owner;
    }

    @Override
    public final void run() {
        ProgressSampleTask sampleTask = new ProgressSampleTask(this, progressValues);
        WeChatNotifyActivity.getProgressBar(WeChatPayHost.getActivity(owner)).post(sampleTask);
        // The sample just posted runs later on the bar's thread, so this acts on the latest one
        // taken by an earlier run, and on none in the first run. For example, 40 takes the error
        // path, 100 only cancels, and 120 does neither. Both threads take the list's lock.
        int progress;
        synchronized (progressValues) {
            if (progressValues.isEmpty()) {
                return;
            }
            progress = (int) progressValues.get(progressValues.size() - 1);
        }
        if (progress < 100) {
            ProgressStartTask startTask = new ProgressStartTask(this);
            WeChatPayHost.getActivity(owner).runOnUiThread(startTask);

            // Cancel stops further runs, then purge drops cancelled tasks from the timer's queue.
            if (WeChatNotifyActivity.getTimer(WeChatPayHost.getActivity(owner)) != null) {
                WeChatNotifyActivity.getTimer(WeChatPayHost.getActivity(owner)).cancel();
                WeChatNotifyActivity.getTimer(WeChatPayHost.getActivity(owner)).purge();
            }
        }
        if (progress == 100 && WeChatNotifyActivity.getTimer(WeChatPayHost.getActivity(owner)) != null) {
            WeChatNotifyActivity.getTimer(WeChatPayHost.getActivity(owner)).cancel();
            WeChatNotifyActivity.getTimer(WeChatPayHost.getActivity(owner)).purge();
        }
    }
}
