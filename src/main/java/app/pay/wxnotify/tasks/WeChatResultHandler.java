/*
 * Turns the outcome of a WeChat trade query into a final report and closes the notify activity.
 * Every path follows the same order: stop watching, report through EventReporter, end the payment,
 * reset the shared pay state, finish the activity. Only the report differs between paths.
 */
package app.pay.wxnotify.tasks;

import app.pay.sdk.constant.status.ErrorCode;
import app.pay.log.PayLogger;
import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.api.response.ResultDispatcher;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

public final class WeChatResultHandler extends ResultDispatcher {
    public final WeChatNotifyActivity activity;

    public WeChatResultHandler(WeChatNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(PayEvent payEvent) {
        WeChatNotifyActivity.stopWatching(activity);
        // The event's own code and message are passed through unchanged.
        EventReporter.getInstance().reportError(payEvent.errorCode, payEvent.errorMsg);
        activity.endPayment();
        PayStateManager.getInstance().clear();
        WeChatNotifyActivity.finishActivity(activity);
    }

    @Override
    public final void onTimeout(PayEvent payEvent) {
        WeChatNotifyActivity.stopWatching(activity);
        // Timeouts are reported as PE002 with a fixed query-timeout message instead of the event's
        // fields.
        EventReporter.getInstance().reportError(ErrorCode.PE002.name(), "微信交易查询超时");
        activity.endPayment();
        PayStateManager.getInstance().clear();
        WeChatNotifyActivity.finishActivity(activity);
    }

    @Override
    public final void onSuccess(PayEvent payEvent) {
        PayLogger.info("handleSuccess");
        // The trade status comes from the event's data under the key tradeStatus; a null value
        // matches none of the constants below.
        String tradeStatus = (String) payEvent.data.get("tradeStatus");
        // A001 is reported as a success.
        if ("A001".equals(tradeStatus)) {
            WeChatNotifyActivity.stopWatching(activity);
            EventReporter.getInstance().reportSuccess();
            activity.endPayment();
            PayStateManager.getInstance().clear();
            WeChatNotifyActivity.finishActivity(activity);
        } else if ("A003".equals(tradeStatus) || "A004".equals(tradeStatus)) {
            WeChatNotifyActivity.stopWatching(activity);
            EventReporter.getInstance().reportCancel();
            activity.endPayment();
            PayStateManager.getInstance().clear();
            WeChatNotifyActivity.finishActivity(activity);
        } else {
            WeChatNotifyActivity.stopWatching(activity);
            EventReporter.getInstance().reportFailure("查询失败");
            activity.endPayment();
            PayStateManager.getInstance().clear();
            WeChatNotifyActivity.finishActivity(activity);
        }
    }
}
