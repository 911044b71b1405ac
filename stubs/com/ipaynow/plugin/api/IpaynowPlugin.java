/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin), which is not served on Maven
 * Central: its entry point, which runs the in-tree pay engine. init marks the plugin initialised;
 * pay has PayChecker check the order string and open the pay-method screen (PayMethodActivity),
 * which talks to the engine's server and starts the channel. The result reaches the receiver
 * through EventReporter; an order the checks refuse ends as failed (PE001) unless the check has
 * reported its own error. No channel here ever pays.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;

import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;
import app.pay.sdk.constant.status.ErrorCode;
import payment.check.PayChecker;
import payment.check.PluginHolder;

import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private Context context;
    private ReceivePayResult receiver;

    public IpaynowPlugin(Context context) {
        this.context = context;
    }

    /** The one plugin, held by PluginHolder. */
    public static IpaynowPlugin getInstance() {
        return PluginHolder.getPlugin();
    }

    public IpaynowPlugin init(Activity activity) {
        this.context = activity;
        PayStateManager.getInstance().setPluginInited(true);
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSign) {
        EventReporter.getInstance().setReceiver(receiver);
        PayChecker checker = new PayChecker();
        if (checker.verifyAndPrepare(context, preSign)) {
            checker.startPayActivity();
        } else {
            EventReporter.getInstance().reportError(ErrorCode.PE001.name(), ErrorCode.PE001.getMessage());
        }
    }
}
