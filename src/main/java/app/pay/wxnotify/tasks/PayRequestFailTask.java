/*
 * Closes the WeChat notify flow when the pay link request fails. It reports PE002 with a fixed
 * request-failed message rather than the code's description, ends the payment through the host's
 * activity, resets the shared pay state and finishes that activity.
 */
package app.pay.wxnotify.tasks;

import app.pay.sdk.constant.status.ErrorCode;
import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

public final class PayRequestFailTask implements Runnable {
    public final PayRequestContext owner;

    public PayRequestFailTask(PayRequestContext owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventReporter.getInstance().reportError(ErrorCode.PE002.name(), "微信支付链接请求失败");
        WeChatPayHost.getActivity(owner.host).endPayment();
        PayStateManager.getInstance().clear();
        WeChatNotifyActivity.finishActivity(WeChatPayHost.getActivity(owner.host));
    }
}
