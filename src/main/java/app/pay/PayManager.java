/*
 * Starts payments by several routes: a web page in SDKActivity, the Ipaynow plugin, the Alipay
 * PayTask on a worker thread, and payByWechatH5, which only opens its page and takes no callback.
 * Each pay call that takes a PayCallback stores it in the shared callback field, so only the
 * latest caller hears later results. Web-page results come back as a broadcast to the static
 * WapPayReceiver, which registerResultReceiver or initIpaynow must create before startWebPay runs.
 * initIpaynow must also precede payByIpaynow, since it builds the plugin that method uses.
 */
package app.pay;

import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ToastUtil;
import app.pay.web.result.PayResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.net.bean.PayBean;
import com.lanrenia.sdk.ui.SDKActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Double-checked locking in getInstance relies on this being volatile so no thread sees a
     * half-built instance; the constructor is public, so other instances can still exist.
     */
    public volatile static PayManager instance;
    public IpaynowPlugin ipaynowPlugin;
    /**
     * Overwritten by each pay call that takes a callback; handlers read it when a result arrives,
     * not when payment starts, so a newer call redirects an older payment's result.
     */
    public PayCallback callback;
    public PreSignMessageUtil preSignUtil = new PreSignMessageUtil();
    /**
     * Static, so all PayManager instances share one receiver; null means none is registered, which
     * is the state both register paths test before creating one.
     */
    public static WapPayReceiver resultReceiver;

    public interface PayCallback {

        void onSuccess(String msg);

        void onFailure(String msg);

        void onCancel(String msg);
    }

    public void unregisterResultReceiver(Context activity){
        // Nulling the field after unregistering lets a later register call build a fresh receiver;
        // with no receiver present this does nothing.
        if (resultReceiver != null) {
            activity.unregisterReceiver(resultReceiver);
            resultReceiver = null;
            LogUtil2.log("unregisterReceiver");
        }
    }

    public void registerResultReceiver(Context activity){
        if (resultReceiver == null) {
                    resultReceiver = new WapPayReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.lanrenia.pay.action");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.registerReceiver(resultReceiver, filter);
                    LogUtil2.info("registerReceiver");
        }
    }

    public PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开启H5支付
     *
     * @param url 支付页面地址
     */
    public void startWebPay(final Activity activity, final String url, PayCallback callback) {
        // Needs resultReceiver to exist already; handing it the callback lets a later pay-action
        // broadcast reach this caller.
        this.callback = callback;
        resultReceiver.setCallback(callback);
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_THEME", 7632642);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FRAGMENT_WEB_URL", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * 支付页面返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        LogUtil2.log(data.toString());
    }


    //////////////////////////////////////////////////////////////////////
    // Ipaynow 支付

    /**
     * 初始化Ipaynow插件并注册网页支付广播
     */
    public void initIpaynow(Activity activity) {
        // Must run before payByIpaynow, which uses the plugin stored here; the receiver block
        // repeats registerResultReceiver, so whichever runs first creates the shared receiver.
        ipaynowPlugin = IpaynowPlugin.getInstance().init(activity);
        if (resultReceiver == null) {
            resultReceiver = new WapPayReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lanrenia.pay.action");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            activity.registerReceiver(resultReceiver, filter);
            LogUtil2.info("注册网页支付广播");
        }
    }

    public void payByIpaynow(Context context, String sign, PayCallback callback) {
        this.callback = callback;
        // With a non-empty reserved value that appears in sign, every occurrence is swapped for
        // ClickUtil.processReserved's output before the plugin sees it; otherwise sign goes
        // through unchanged.
        if (!TextUtils.isEmpty(preSignUtil.mhtReserved)) {
            if (sign.contains(preSignUtil.mhtReserved)) {
                String mhtReserved = ClickUtil.processReserved(preSignUtil.mhtReserved);
                sign = sign.replace(preSignUtil.mhtReserved, mhtReserved);
            }
        }


        // A new listener is installed on each call and pay is chained after it, so it is in place
        // before the payment starts.
        ipaynowPlugin.setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {

                String resultCode = responseParams.respCode;

                String errCode = responseParams.errorCode;
                String errMsg = responseParams.respMsg;

                // respCode 00 gives success, 02 cancel, 01 failure with code and message, 03
                // failure with message only, anything else failure naming the code; for example 01
                // with errorCode E1 and respMsg timeout gives 错误码:E1原因:timeout.
                if (PayManager.this.callback != null) {
                    if (resultCode.equals("00")) {
                        PayManager.this.callback.onSuccess("");
                    } else if (resultCode.equals("02")) {
                        PayManager.this.callback.onCancel("");
                    } else if (resultCode.equals("01")) {
                        PayManager.this.callback.onFailure("错误码:" + errCode + "原因:" + errMsg);
                    } else if (resultCode.equals("03")) {
                        PayManager.this.callback.onFailure("原因:" + errMsg);
                    } else {
                        PayManager.this.callback.onFailure("支付结果未知," + "respCode=" + resultCode + ","
                                + "respMsg=" + errMsg);
                    }
                }
            }
        }).pay(sign);
    }

    //////////////////////////////////////////////////////////////////////
    // 微信H5

    public void payByWechatH5(Activity activity, PayBean bean, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        if (isWechatInstalled(activity)) {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_THEME", 7632642);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "WechatH5PayFragment");
            Bundle bundle = new Bundle();
            String orderinfo = bean.getOrderinfo();
            try {
                // orderinfo must be a JSON object holding pay_referer and pay_url; otherwise the
                // toast shows and the method returns without launching or finishing the activity.
                JSONObject  orderInfoJson = new JSONObject(orderinfo);
                bundle.putString("PAY_REFERRER", orderInfoJson.getString("pay_referer"));
                bundle.putString("KEY_PAY_URL", orderInfoJson.getString("pay_url"));
                bundle.putString("PAY_H5_ORDERID", bean.getOrder_id());
                bundle.putString("PAY_H5_AMOUNT", String.valueOf(orderInfo.getAmount()));
                bundle.putSerializable("PAY_ORDER_INFO", orderInfo);
                bundle.putSerializable("PAY_GAME_INFO", gameRoleInfo);
            } catch (JSONException e) {
                ToastUtil.show(activity.getApplication().getApplicationContext(),"订单信息错误");
                return;
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        } else {
            ToastUtil.show(activity.getApplication().getApplicationContext(),"用户未安装微信");
            activity.finish();
        }
    }


    public static boolean isWechatInstalled(Context context) {
        // Scans each installed package and compares names exactly; a null list counts as not
        // installed.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    //////////////////////////////////////////////////////////////////////
    // 支付宝

    public void payByAlipay(final Activity activity, final String payInfo, PayCallback callback) {
        this.callback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow returns its result map.
                Map<String, String> resultInfo = alipay.payV2(payInfo, true);

                PayResult payResult = new PayResult(resultInfo);

                LogUtil2.log("resultInfo-->" + payResult.toString());
                LogUtil2.log("resultInfo-->" + payResult.getMemo());

                // A null resultStatus matches neither 9000 nor 6001, so it reaches onFailure with
                // a null message.
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”则代表支付成功

                if (TextUtils.equals(resultStatus, "9000")) {
                    // Each outcome goes through runOnUiThread, so callbacks run on the main thread
                    // though the result arrived on the worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PayManager.this.callback != null) {
                                PayManager.this.callback.onSuccess("支付成功");
                            }
                        }
                    });
                } else if ("6001".equals(resultStatus)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PayManager.this.callback != null) {
                                PayManager.this.callback.onCancel("用户取消");
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PayManager.this.callback != null) {
                                PayManager.this.callback.onFailure(resultStatus);
                            }
                        }
                    });
                }
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
