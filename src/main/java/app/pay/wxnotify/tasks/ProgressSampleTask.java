/*
 * Runs on the progress bar's thread and appends the bar's current progress, boxed as an Integer,
 * to the list shared with the ProgressTimerTask that reads the latest entry, under the list's lock.
 */
package app.pay.wxnotify.tasks;

import android.widget.ProgressBar;

import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

import java.util.ArrayList;

public final class ProgressSampleTask implements Runnable {
    public final ProgressTimerTask timerTask;
    public final ArrayList progressValues;

    public ProgressSampleTask(ProgressTimerTask timerTask, ArrayList progressValues) {
        this.timerTask = timerTask;
        this.progressValues = progressValues;
    }

    @Override
    public final void run() {
        ProgressBar progressBar = WeChatNotifyActivity.getProgressBar(WeChatPayHost.getActivity(ProgressTimerTask.getOwner(timerTask)));
        // Each run adds one entry to the list, and nothing here removes entries.
        synchronized (progressValues) {
            progressValues.add(progressBar.getProgress());
        }
    }
}
