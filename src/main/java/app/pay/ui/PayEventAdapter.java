/*
 * Handles a response that returns a system order number and reserve sign for the pay method
 * screen. onSuccess saves both in PayStateManager. If the activity already has a channel type, it
 * requests the voucher through the activity's pay request. Otherwise it stores the channel display
 * order and merchant order fields and resumes the screen with continuePay. Errors and timeouts
 * report through EventReporter, close every pay activity and clear the shared state.
 * WeChatPayAdapter inherits these and replaces onSuccess.
 */
package app.pay.ui;

import app.pay.sdk.net.api.model.PayEvent;
import app.pay.api.response.ResultDispatcher;
import app.pay.sdk.constant.status.ErrorCode;
import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;

import com.ipaynow.plugin.presenter.PayMethodActivity;
import com.ipaynow.plugin.utils.StringUtils;

public class PayEventAdapter extends ResultDispatcher {

    public final PayMethodActivity activity;

    public PayEventAdapter(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(PayEvent event) {
        // Reports the event's codes as they are, nulls included, whereas MultiChannelPayAdapter
        // substitutes PE011 in that case.
        EventReporter.getInstance().reportError(event.errorCode, event.errorMsg);
        this.activity.finishAll();
        PayStateManager.getInstance().clear();
    }

    @Override
    public void onTimeout(PayEvent payEvent) {
        EventReporter.getInstance().reportError(ErrorCode.PE002.name(),
                ErrorCode.PE002.getMessage());
        this.activity.finishAll();
        PayStateManager.getInstance().clear();
    }

    @Override
    public void onReceive(PayEvent event) {
        super.onReceive(event);
        // Only the activity is null-checked; its loadingDialog must still be set.
        if (this.activity != null) {
            this.activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(PayEvent event) {
        // Chained setters: setOrderNo must return an object with setSignature. Both values are
        // saved before the channel check, so both branches keep them.
        PayStateManager.getInstance().setOrderNo((String) event.data
                .get("nowPayOrderNo")).setSignature((String) event.data
                .get("orderSysReserveSign"));

        // A null or empty channel type takes the else branch, which needs channelDispOrder from
        // the response.
        if ((PayMethodActivity.getPayChannelType(this.activity) != null)
                && (!"".equals(PayMethodActivity.getPayChannelType(this.activity)))) {
            String nowPayOrderNo = (String) event.data
                    .get("nowPayOrderNo");
            String orderSysReserveSign = (String) event.data
                    .get("orderSysReserveSign");

            PayMethodActivity.setMhtOrderNo(this.activity,
                    PayMethodActivity.getRequestParams(this.activity).mhtOrderNo);
            // The order number and reserve sign are read again from event.data. They are passed,
            // together with the request's appId and payChannelType, to getVoucher.
            PayMethodActivity.getPayRequest(this.activity).getVoucher(
                    PayMethodActivity.getRequestParams(this.activity).appId,
                    nowPayOrderNo, orderSysReserveSign,
                    PayMethodActivity.getRequestParams(this.activity).payChannelType);
        } else {

            // The response must carry channelDispOrder, and a blank value aborts with PE011 before
            // any merchant field is copied.
            PayMethodActivity.setChannelDispOrder(this.activity,
                    (String) event.data
                            .get("channelDispOrder"));
            if (StringUtils.isBlank(PayMethodActivity.getChannelDispOrder(this.activity))) {
                EventReporter.getInstance().reportError(
                        ErrorCode.PE011.name(),
                        ErrorCode.PE011.getMessage());
                this.activity.finishAll();
                PayStateManager.getInstance().clear();
                return;
            }

            PayMethodActivity.setOrderExtra(this.activity,
                    (String) event.data.get(""));

            PayMethodActivity.setMhtOrderNo(this.activity,
                    PayMethodActivity.getRequestParams(this.activity).mhtOrderNo);
            PayMethodActivity.setMhtOrderName(this.activity,
                    PayMethodActivity.getRequestParams(this.activity).mhtOrderName);
            PayMethodActivity.setMhtOrderAmt(this.activity,
                    PayMethodActivity.getRequestParams(this.activity).mhtOrderAmt);
            // continuePay runs only after the extra value and the three merchant order fields have
            // been stored.
            PayMethodActivity.continuePay(this.activity);
        }
    }
}
