/*
 * Stand-in for the ipaynow plugin's WeChat SDK pay screen (see IpaynowPlugin): it hands the
 * voucher (extra "payVoucher") to WeChat; back from WeChat, with no result within PayPollTask's
 * wait, the payment ends as cancelled (PayFinishTask); one that WeChat can't take ends with PE007.
 */
package com.ipaynow.plugin.inner_plugin.wechatpg.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.pay.manager.report.EventReporter;
import app.pay.sdk.constant.status.ErrorCode;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.ui.PayBaseActivity;
import app.pay.wxpay.poll.PayPollTask;

import java.util.Date;

public class WXPayActivity extends PayBaseActivity {

    @Override
    public void initParams() {
    }

    @Override
    public void initPayFlow() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("payVoucher"))));
        } catch (ActivityNotFoundException e) {
            EventReporter.getInstance().reportError(ErrorCode.PE007.name(), ErrorCode.PE007.getMessage());
            finishPayment();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onEvent(PayEvent event) {
    }

    /** Back from WeChat. */
    @Override
    protected void onRestart() {
        super.onRestart();
        new Thread(new PayPollTask(this, new Date())).start();
    }

    public void finishPayment() {
        finishAll();
    }

    public static boolean isPayFinished(WXPayActivity a) {
        return a.isFinishing();
    }
}
