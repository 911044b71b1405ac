/*
 * Receives messages from the WeChat install watchers on the handler's thread: what 0 means the app
 * was found, and what 1 stops watching and reports error PE007.
 */
package app.pay.wxnotify.tasks;

import android.os.Handler;
import android.os.Message;

import app.pay.sdk.constant.status.ErrorCode;
import app.pay.manager.report.EventReporter;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

public final class NotifyHandler extends Handler {
    public final WeChatNotifyActivity activity;

    public NotifyHandler(WeChatNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            WeChatNotifyActivity.onWeChatFound(activity);
        }
        // The checks are separate ifs, but a message carries one what value, so at most one branch
        // runs and other values are ignored.
        if (message.what == 1) {
            WeChatNotifyActivity.stopWatching(activity);
            EventReporter.getInstance().reportError(ErrorCode.PE007.name(), ErrorCode.PE007.getMessage());
        }
    }
}
