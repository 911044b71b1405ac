/*
 * Handles a response whose data carries a payVoucher and starts the matching channel. Errors and
 * timeouts report through EventReporter, close every pay activity and clear PayStateManager.
 * onReceive also dismisses the loading dialog. onSuccess compares the activity's channel type
 * against each ChannelType code. It then either calls a channel SDK (UPPayAssistEx, BaiduPay) or
 * opens a screen (WeChatNotifyActivity, QQWapPayActivity), and marks the activity as paying. The
 * checks are separate ifs, so each one reads the channel type again.
 */
package app.pay.ui;

import app.pay.sdk.net.api.model.PayEvent;
import app.pay.api.response.ResultDispatcher;
import app.pay.sdk.constant.status.ErrorCode;
import app.pay.config.service.ChannelType;
import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.paysdk.api.BaiduPay;
import com.ipaynow.plugin.inner_plugin.qqwp.activity.QQWapPayActivity;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;
import com.ipaynow.plugin.presenter.PayMethodActivity;
import com.ipaynow.plugin.utils.StringUtils;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

public final class MultiChannelPayAdapter
        extends ResultDispatcher {

    public final PayMethodActivity activity;

    public MultiChannelPayAdapter(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(PayEvent event) {
        // With an empty resultCode, the event's own codes are reported as given. Otherwise, if
        // either errorCode or errorMsg is null, the generic PE011 pair is reported, so that path
        // never sends a null field. A null resultCode fails the equals check and takes the else
        // path.
        if ("".equals(event.resultCode)) {
            EventReporter.getInstance().reportError(event.errorCode,
                    event.errorMsg);
        } else {
            if ("".equals(event.resultCode)) {
                EventReporter.getInstance().reportError(event.errorCode,
                        event.errorMsg);
            } else if ((event.errorCode == null)
                    || (event.errorMsg == null)) {
                EventReporter.getInstance().reportError(
                        ErrorCode.PE011.name(),
                        ErrorCode.PE011.getMessage());
            } else {
                EventReporter.getInstance().reportError(event.errorCode,
                        event.errorMsg);
            }
        }

        // Every failure path in this class ends with the same teardown: finish all pay activities,
        // then clear the shared pay state.
        this.activity.finishAll();
        PayStateManager.getInstance().clear();
    }

    @Override
    public final void onTimeout(PayEvent event) {
        // A timeout is always reported as PE002, whatever the event holds.
        EventReporter.getInstance().reportError(
                ErrorCode.PE002.name(),
                ErrorCode.PE002.getMessage());

        this.activity.finishAll();
        PayStateManager.getInstance().clear();
    }

    @Override
    public final void onReceive(PayEvent event) {
        super.onReceive(event);
        // Dismisses the dialog after the superclass has handled the event; both the activity and
        // its loadingDialog must be non-null here.
        activity.loadingDialog.dismiss();
    }

    @Override
    public final void onSuccess(PayEvent event) {
        // event.data must be non-null, and a non-string payVoucher throws ClassCastException on
        // this cast.
        String payVoucher = (String) event.data.get("payVoucher");
        // A blank or missing voucher aborts with PE011 before any channel is tried.
        if (StringUtils.isBlank(payVoucher)) {
            EventReporter.getInstance().reportError(
                    ErrorCode.PE011.name(),
                    ErrorCode.PE011.getMessage());
            this.activity.finishAll();
            PayStateManager.getInstance().clear();
            return;
        }

        // For UPMP the voucher goes straight to UPPayAssistEx.startPay. The paying flag is set
        // only if that call returns without throwing.
        if (ChannelType.UPMP.getCode().equals(
                PayMethodActivity.getPayChannelType(this.activity))) {
            try {
                UPPayAssistEx.startPay(
                        this.activity, null, null, payVoucher, "00");
                PayMethodActivity.setPaying(this.activity, true);
            } catch (Throwable t) {
                Log.e("paysdk", "");
                t.printStackTrace();
                PayMethodActivity.setPaying(this.activity, false);
                EventReporter.getInstance().reportError(
                        ErrorCode.PE010.name(),
                        ErrorCode.PE010.getMessage());
                this.activity.finishAll();
                PayStateManager.getInstance().clear();
            }
        }
        if (ChannelType.ALIPAY.getCode().equals(
                PayMethodActivity.getPayChannelType(this.activity))) {
        }
        if (ChannelType.WECHAT_PLUGIN_PAY.getCode().equals(
                PayMethodActivity.getPayChannelType(this.activity))) {
        }
        Intent weChatIntent;
        Bundle weChatExtras;
        // This channel passes the voucher, the request's appId and the activity's extra value to
        // WeChatNotifyActivity, then marks the flow as paying. The current activity is not
        // finished.
        if (ChannelType.WECHAT_WAPORBANK_PAY.getCode().equals(
                PayMethodActivity.getPayChannelType(this.activity))) {
            weChatIntent = new Intent(this.activity, WeChatNotifyActivity.class);
            weChatExtras = new Bundle();
            weChatExtras.putString("payVoucher", payVoucher);
            weChatExtras.putString("appId",
                    PayMethodActivity.getRequestParams(this.activity).appId);
            weChatExtras.putString("",
                    PayMethodActivity.getExtraValue(this.activity));
            weChatIntent.putExtras(weChatExtras);
            this.activity.startActivity(weChatIntent);
            PayMethodActivity.setPaying(this.activity, true);
        }
        if (ChannelType.BAIDU_PAY.getCode().equals(
                PayMethodActivity.getPayChannelType(this.activity))) {
            // The parameter map stays empty, so doPay gets no extra options beyond the voucher and
            // callback.
            HashMap baiduPayParams = new HashMap();
            try {
                // Follows the UPMP branch: paying is set only if doPay does not throw, and any
                // Throwable reports PE010 and tears down.
                BaiduPay.getInstance().doPay(this.activity, payVoucher,
                        new BaiduPayCallback(this.activity), baiduPayParams);
                PayMethodActivity.setPaying(this.activity, true);
            } catch (Throwable t) {
                Log.e("paysdk", "");
                t.printStackTrace();
                PayMethodActivity.setPaying(this.activity, false);
                EventReporter.getInstance().reportError(
                        ErrorCode.PE010.name(),
                        ErrorCode.PE010.getMessage());
                this.activity.finishAll();
                PayStateManager.getInstance().clear();
            }
        }
        // Puts the same three extras as the WeChat branch, but opens QQWapPayActivity.
        if (ChannelType.QQ_PAY.getCode().equals(
                PayMethodActivity.getPayChannelType(this.activity))) {
            Intent qqIntent = new Intent(this.activity, QQWapPayActivity.class);
            Bundle qqExtras = new Bundle();
            qqExtras.putString("appId",
                    PayMethodActivity.getRequestParams(this.activity).appId);
            qqExtras.putString("",
                    PayMethodActivity.getExtraValue(this.activity));
            qqExtras.putString("payVoucher", payVoucher);
            qqIntent.putExtras(qqExtras);
            this.activity.startActivity(qqIntent);
            PayMethodActivity.setPaying(this.activity, true);
        }
    }
}
