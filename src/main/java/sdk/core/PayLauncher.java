/*
 * Sends a payment request to one of three SDKActivity screens: a real-name form, a web payment
 * page or the SDK's own pay fragment. pay first checks login, then uses the stored ID card and the
 * server config flags to choose. With an ID card on file, or when ID entry is not forced, Pay_type
 * picks web or native payment. With no ID card and Pay_fcm set, the real-name form opens and
 * carries the role and order along. Every launch is posted through the main-looper handler that
 * pay creates, with a 3 s delay when Cocos2d-x is present.
 */
package sdk.core;

import sdk.error.SdkErrorException;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.game.sdk.util.ActivityLauncher;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.pay.PayManager;
import net.jalvovia.HttpClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.ui.SDKActivity;

import java.util.HashMap;
import java.util.Map;

public class PayLauncher {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    public static volatile PayLauncher instance;

    public static PayLauncher getInstance() {
        if (instance == null) {
            // 第一次检查（无锁）
            synchronized (PayLauncher.class) {
                if (instance == null) {
                    // 第二次检查（加锁）
                    instance = new PayLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Created afresh at the start of every pay call; startWebPay and startPayFragment post through
     * it, so they rely on pay having created it first.
     */
    public Handler mainHandler;

    public void pay(final Context context, final GameRoleInfo roleInfo, final OrderInfo orderInfo) {
        mainHandler = new Handler(Looper.getMainLooper());
        // A logged-out user gets a toast and nothing is launched or reported.
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(context, "用户未登录");
            return;
        }

        // Any non-empty ID card skips the real-name step entirely, whatever Pay_fcm says.
        if (!TextUtils.isEmpty(SdkManager.getInstance().getUserInfo().getId_card())) { // 已经提交身份证了
            if (SdkManager.getInstance().getConfig().getPay_type()) { // 走网页支付
                startWebPay(context, roleInfo, orderInfo);
            } else { // 走SDK自己的支付逻辑
                startPayFragment(context, roleInfo, orderInfo);
            }
            return;
        }
        // Reached only without an ID card. With Pay_fcm true, RealNameFragment opens with type
        // "pay"; with it false, the flow takes the same Pay_type choice as a user with an ID card.
        if (SdkManager.getInstance().getConfig().getPay_fcm()) { // 强制要求提交身份证
            long delay = isCocosAvailable() ? 3000 : 1; // 检测到 Cocos 时延迟 3 秒启动
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, SDKActivity.class);
                    intent.putExtra("KEY_THEME", 7632641);
                    intent.putExtra("KEY_CANCELABLE", false);
                    intent.putExtra("KEY_FRAGMENT_TAG", "RealNameFragment");
                    intent.putExtra("type","pay");
                    intent.putExtra("GAME_INFO", roleInfo);
                    intent.putExtra("ORDER_INFO", orderInfo);
                    // isforce is read from the config when the runnable runs, after the delay, not
                    // when pay was called.
                    intent.putExtra("isforce",SdkManager.getInstance().getConfig().getDefault_idcard_fcm());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    ActivityLauncher.startWithAnimation(context, intent,
                            ResUtil.getAnim("sdk7477_fade_in"),
                            ResUtil.getAnim("sdk7477_fade_out"));
                }
            }, delay);
        } else { // 不强制要求提交身份证
            if (SdkManager.getInstance().getConfig().getPay_type()) { // 走网页支付
                startWebPay(context, roleInfo, orderInfo);
            } else { // 走SDK自己的支付逻辑
                startPayFragment(context, roleInfo, orderInfo);
            }
        }
    }

    /**
     * Same class probe as SdkInitializer's; the 3000 ms or 1 ms delay in each launch method comes
     * from it.
     */
    public final boolean isCocosAvailable() {
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            return true;
        } catch (Exception e) {
            LogUtil2.error(new SdkErrorException(SdkErrorException.ErrorCode.NOT_COCOS_CLASS).getMessage()
                    + "->" + e.getMessage());
            return false;
        }
    }

    /**
     * Builds the payment page address at launch time: the auth token, saved appid, server ID,
     * amount, game order ID, product name and extra params go to HttpClient.buildSignedUrl, and
     * the signed result is shown in WebFragment under the title 支付中心. The order and role objects
     * also go into the extras under PAY_ORDER_INFO and PAY_GAME_INFO.
     */
    public final void startWebPay(final Context context, final GameRoleInfo roleInfo, final OrderInfo orderInfo) {
        long delay = isCocosAvailable() ? 3000 : 1; // 检测到 Cocos 时延迟 3 秒启动
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632642);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");

                Bundle args = new Bundle();

                Map<String, Object> parameter = new HashMap<>();
                parameter.put("auth", SdkManager.getInstance().getToken());
                parameter.put("appid", AppInfoProvider.getString(context, "7477_appid"));
                parameter.put("serverid", roleInfo.getServerID());
                parameter.put("paymoney", orderInfo.getAmount());
                parameter.put("out_orderid", orderInfo.getcPOrderID());
                parameter.put("goods_name", orderInfo.getProductName());
                parameter.put("param", orderInfo.getExtrasParams());

                args.putSerializable("PAY_ORDER_INFO", orderInfo);
                args.putSerializable("PAY_GAME_INFO", roleInfo);
                args.putString("KEY_FRAGMENT_WEB_URL",
                        HttpClient.getInstance().buildSignedUrl(context,
                                "https://api.pay-service.example/pay/wap",
                                parameter));
                args.putString("KEY_FRAGMENT_WEB_TITLE", "支付中心");

                // WebFragment broadcasts the page's result; the receiver lives on the application,
                // since a real-name screen that leads here closes, and is released once the result is in.
                final Context app = context.getApplicationContext();
                PayManager.getInstance().registerResultReceiver(app);
                PayManager.resultReceiver.setCallback(new PayManager.PayCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        PayManager.getInstance().unregisterResultReceiver(app);
                        SDK7477Notifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(),
                                orderInfo.getExtrasParams(), TextUtils.isEmpty(orderInfo.getsPOrderID()) ? "" : orderInfo.getsPOrderID());
                    }

                    @Override
                    public void onFailure(String msg) {
                        PayManager.getInstance().unregisterResultReceiver(app);
                        SDK7477Notifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), msg, "");
                    }

                    @Override
                    public void onCancel(String msg) {
                        PayManager.getInstance().unregisterResultReceiver(app);
                        SDK7477Notifier.getInstance().getPayNotifier().onCancel(orderInfo.getcPOrderID());
                    }
                });

                intent.putExtras(args);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityLauncher.startWithAnimation(context, intent,
                        ResUtil.getAnim("sdk7477_fade_in"),
                        ResUtil.getAnim("sdk7477_fade_out"));
            }
        }, delay);
    }

    /**
     * Passes the order and role as serializable extras under ARG_ORDERINFO and ARG_GAMEROLEINFO;
     * these keys differ from the web path's PAY_ keys, so each fragment must read its own.
     */
    public final void startPayFragment(final Context context, final GameRoleInfo roleInfo, final OrderInfo orderInfo) {
        long delay = isCocosAvailable() ? 3000 : 1; // 检测到 Cocos 时延迟 3 秒启动
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632641);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "PayFragment");
                Bundle args = new Bundle();
                args.putSerializable("ARG_ORDERINFO", orderInfo);
                args.putSerializable("ARG_GAMEROLEINFO", roleInfo);
                intent.putExtras(args);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityLauncher.startWithAnimation(context, intent,
                        ResUtil.getAnim("sdk7477_fade_in"),
                        ResUtil.getAnim("sdk7477_fade_out"));
            }
        }, delay);
    }
}
