/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin), which is not served on Maven
 * Central. Billing stand-in: it checks the pre-sign order string and then answers on the main
 * thread, never paid: always "01" (failed), naming the reason: plugin not initialised, order
 * incomplete, or no payment channel here.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.HashMap;
import java.util.Map;

import app.pay.manager.state.PayStateManager;
import payment.check.PluginHolder;

public class IpaynowPlugin {

    private Context activity;
    private ReceivePayResult receiver;

    public IpaynowPlugin(Context context) {
        this.activity = context;
    }

    /** The one plugin, held by PluginHolder. */
    public static IpaynowPlugin getInstance() {
        return PluginHolder.getPlugin();
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        PayStateManager.getInstance().setPluginInited(true);
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSign) {
        final ResponseParams response = new ResponseParams();
        Map<String, String> fields = new HashMap<>();
        if (preSign != null) {
            for (String pair : preSign.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        if (activity == null) {
            response.respCode = "01";
            response.errorCode = "NOT_INIT";
            response.respMsg = "plugin not initialised";
        } else if (isBlank(fields.get("appId")) || isBlank(fields.get("mhtOrderNo")) || isBlank(fields.get("mhtOrderAmt"))) {
            response.respCode = "01";
            response.errorCode = "BAD_ORDER";
            response.respMsg = "order incomplete: " + preSign;
        } else {
            response.respCode = "01";
            response.errorCode = "NO_CHANNEL";
            response.respMsg = "no payment channel in the stand-in, order " + fields.get("mhtOrderNo");
        }
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(response);
                }
            }
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
