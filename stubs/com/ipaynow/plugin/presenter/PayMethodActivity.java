/*
 * Stand-in for the ipaynow plugin's pay-method screen (see IpaynowPlugin), started by PayChecker
 * with the order (extra PRE_SIGN_STR). It sends the order init through a PayResultDispatcher and
 * hands the answers to the engine's adapters: PayEventAdapter for the order init (the voucher of
 * the order's channel, or the list of the channels the order allows, shown here, the voucher of
 * the one tapped), MultiChannelPayAdapter for the voucher, which starts the channel. Back from a
 * channel without a result, PayTimeoutWatcher ends the payment as cancelled; so does the screen's
 * exit animation when the payer leaves it (PayAnimationListener). Its pay handler, for Alipay's
 * results, is PayMessageHandler.
 */
package com.ipaynow.plugin.presenter;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.pay.flow.PayResultDispatcher;
import app.pay.manager.state.PayStateManager;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.ui.AlipayPayThread;
import app.pay.ui.MultiChannelPayAdapter;
import app.pay.ui.PayAnimationListener;
import app.pay.ui.PayBaseActivity;
import app.pay.ui.PayEventAdapter;
import app.pay.ui.PayMessageHandler;
import app.pay.ui.PayMethodLayout;
import app.pay.ui.PayTimeoutWatcher;
import app.pay.util.ParamsJsonWriter;

import com.ipaynow.plugin.manager.route.dto.RequestParams;
import com.ipaynow.plugin.view.template.layout.PayMethodUI;

import org.json.JSONObject;

import java.util.Date;

public class PayMethodActivity extends PayBaseActivity {
    private RequestParams requestParams;
    private String payChannelType;
    private boolean paying;
    private PayMessageHandler payHandler;
    private PayResultDispatcher payRequest;
    private PayMethodUI ui;
    private String mhtOrderNo;
    private String mhtOrderName;
    private String mhtOrderAmt;
    private String orderExtra;
    private String channelDispOrder;

    @Override
    public void initParams() {
        requestParams = (RequestParams) getIntent().getSerializableExtra("PRE_SIGN_STR");
        payChannelType = requestParams.payChannelType;
    }

    @Override
    public void initPayFlow() {
        payHandler = new PayMessageHandler(this);
        payRequest = new PayResultDispatcher(this, loadingDialog);
        JSONObject order = new JSONObject();
        ParamsJsonWriter.write(requestParams, order);
        payRequest.initOrder(order.toString());
    }

    @Override
    public void initViews() {
        ui = new PayMethodUI(this);
        new PayMethodLayout(this, ui);
        setContentView(ui);
    }

    @Override
    public void releaseResources() {
        payHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onEvent(PayEvent event) {
        if (event.functionCode == FunctionCode.ORDER_INIT) {
            new PayEventAdapter(this).dispatch(event);
        } else if (event.functionCode == FunctionCode.VOUCHER_GET) {
            new MultiChannelPayAdapter(this).dispatch(event);
        }
    }

    /** Back from the channel's screen or app. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (paying && !isFinishing()) {
            new Thread(new PayTimeoutWatcher(this, new Date())).start();
        }
    }

    @Override
    public void onBackPressed() {
        Animation exit = new AlphaAnimation(1f, 0f);
        exit.setDuration(200);
        exit.setAnimationListener(new PayAnimationListener(this));
        ui.startAnimation(exit);
    }

    /** A channel tapped on the list: the voucher of the order for it. */
    public void payWith(String channelType) {
        payChannelType = channelType;
        payRequest.getVoucher(requestParams.appId, PayStateManager.getInstance().getOrderNo(),
                PayStateManager.getInstance().getSignature(), channelType);
    }

    public static void setPaying(PayMethodActivity a, Boolean paying) {
        a.paying = paying;
    }

    public static Handler getPayHandler(PayMethodActivity a) {
        return a.payHandler;
    }

    public static String getPayChannelType(PayMethodActivity a) {
        return a.payChannelType;
    }

    public static RequestParams getRequestParams(PayMethodActivity a) {
        return a.requestParams;
    }

    public static String getExtraValue(PayMethodActivity a) {
        return a.orderExtra;
    }

    public static void setMhtOrderNo(PayMethodActivity a, String mhtOrderNo) {
        a.mhtOrderNo = mhtOrderNo;
    }

    public static void setMhtOrderName(PayMethodActivity a, String mhtOrderName) {
        a.mhtOrderName = mhtOrderName;
    }

    public static void setMhtOrderAmt(PayMethodActivity a, String mhtOrderAmt) {
        a.mhtOrderAmt = mhtOrderAmt;
    }

    public static void setOrderExtra(PayMethodActivity a, String orderExtra) {
        a.orderExtra = orderExtra;
    }

    public static void setChannelDispOrder(PayMethodActivity a, String channelDispOrder) {
        a.channelDispOrder = channelDispOrder;
    }

    public static String getChannelDispOrder(PayMethodActivity a) {
        return a.channelDispOrder;
    }

    public static PayResultDispatcher getPayRequest(PayMethodActivity a) {
        return a.payRequest;
    }

    /** No channel named by the order: the channels it allows, to tap one. */
    public static void continuePay(PayMethodActivity a) {
        a.ui.showChannels(a.mhtOrderName + " " + a.mhtOrderAmt + "分 " + a.mhtOrderNo, a.channelDispOrder.split(","));
    }

    public static void payByAlipay(PayMethodActivity a, String payInfo) {
        new AlipayPayThread(a, payInfo).start();
    }

    public static boolean isPayFinished(PayMethodActivity a) {
        return a.isFinishing();
    }
}
