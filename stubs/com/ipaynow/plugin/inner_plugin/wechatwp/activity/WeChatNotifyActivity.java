/*
 * Stand-in for the ipaynow plugin's WeChat pay screen (see IpaynowPlugin), started by the engine
 * with the voucher, a WeChat pay link. It looks for WeChat (WeChatInstallWatcher, again with
 * WeChatInstallPoller when the payer comes back); not found within WATCH_MILLIS, the payment ends
 * with PE007 (NotifyHandler). Found, the link is handed to WeChat, which the progress bar marks;
 * a link not handed over within LINK_MILLIS ends the payment with PE002 (ProgressTimerTask), one
 * that WeChat can't take with PE002 at once (PayRequestFailTask). Back from WeChat, it queries the
 * trade (WeChatResultHandler). Left with the back key, the pay-method screen takes the payment as
 * cancelled.
 */
package com.ipaynow.plugin.inner_plugin.wechatwp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ProgressBar;

import app.pay.flow.PayResultDispatcher;
import app.pay.manager.state.PayStateManager;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.ui.PayBaseActivity;
import app.pay.wxnotify.tasks.NotifyHandler;
import app.pay.wxnotify.tasks.PayRequestContext;
import app.pay.wxnotify.tasks.PayRequestFailTask;
import app.pay.wxnotify.tasks.ProgressTimerTask;
import app.pay.wxnotify.tasks.WeChatInstallPoller;
import app.pay.wxnotify.tasks.WeChatInstallWatcher;
import app.pay.wxnotify.tasks.WeChatPayHost;
import app.pay.wxnotify.tasks.WeChatResultHandler;

import java.util.ArrayList;
import java.util.Timer;

public class WeChatNotifyActivity extends PayBaseActivity {
    static final long WATCH_MILLIS = 3000;
    static final long LINK_MILLIS = 10000;

    public Handler handler;
    private ProgressBar progressBar;
    private Timer timer;
    private volatile boolean weChatFound;
    private volatile boolean cancelled;
    private boolean handedOver;
    private String payVoucher;
    private WeChatPayHost host;
    private PayResultDispatcher payRequest;

    @Override
    public void initParams() {
        payVoucher = getIntent().getStringExtra("payVoucher");
        host = new WeChatPayHost(this);
    }

    @Override
    public void initPayFlow() {
        handler = new NotifyHandler(this);
        payRequest = new PayResultDispatcher(this, loadingDialog);
        new Thread(new WeChatInstallWatcher(this)).start();
        handler.sendEmptyMessageDelayed(1, WATCH_MILLIS);
    }

    @Override
    public void initViews() {
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);
        timer = new Timer(true);
        timer.schedule(new ProgressTimerTask(host, new ArrayList()), LINK_MILLIS, 1000);
    }

    @Override
    public void releaseResources() {
        stopWatching(this);
    }

    /** The answer to the trade query. */
    @Override
    public void onEvent(PayEvent event) {
        new WeChatResultHandler(this).dispatch(event);
    }

    /** Back from WeChat, or from installing it. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (handedOver) {
            payRequest.queryResult(PayStateManager.getInstance().getOrderNo(), PayStateManager.getInstance().getSignature());
        } else if (!weChatFound && !cancelled) {
            new Thread(new WeChatInstallPoller(this)).start();
        }
    }

    @Override
    public void onBackPressed() {
        cancelled = true;
        super.onBackPressed();
    }

    public void endPayment() {
        finishAll();
    }

    public static void onWeChatFound(WeChatNotifyActivity a) {
        a.handler.removeMessages(1);
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(a.payVoucher)));
            a.progressBar.setProgress(100);
            a.handedOver = true;
        } catch (ActivityNotFoundException e) {
            a.runOnUiThread(new PayRequestFailTask(new PayRequestContext(a.host)));
        }
    }

    public static void stopWatching(WeChatNotifyActivity a) {
        a.cancelled = true;
        a.handler.removeMessages(1);
        a.timer.cancel();
    }

    public static void finishActivity(WeChatNotifyActivity a) {
        a.finish();
    }

    public static ProgressBar getProgressBar(WeChatNotifyActivity a) {
        return a.progressBar;
    }

    public static Timer getTimer(WeChatNotifyActivity a) {
        return a.timer;
    }

    public static boolean isWeChatFound(WeChatNotifyActivity a) {
        return a.weChatFound;
    }

    public static void setWeChatFound(WeChatNotifyActivity a, boolean found) {
        a.weChatFound = found;
    }

    public static boolean isCancelled(WeChatNotifyActivity a) {
        return a.cancelled;
    }
}
