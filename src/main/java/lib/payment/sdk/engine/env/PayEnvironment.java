package lib.payment.sdk.engine.env;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.pay.config.service.ChannelType;
import app.pay.sdk.util.PackageUtils;

import com.ipaynow.plugin.utils.StringUtils;

import java.util.Arrays;

/**
 * What the app gives the pay engine: the permissions its manifest declares, the channel
 * sub-packages (a channel's classes) it includes, and the clients installed.
 */
public class PayEnvironment {
    private static final PayEnvironment INSTANCE = new PayEnvironment();

    public static PayEnvironment getInstance() {
        return INSTANCE;
    }

    /** The manifest declares the permissions the engine needs (network access). */
    public boolean hasPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A blank channel is left to the pay-method screen; a named one needs its sub-package. */
    public static boolean isChannelSupported(String payChannelType) {
        if (StringUtils.isBlank(payChannelType)) {
            return true;
        }
        if (ChannelType.UPMP.getCode().equals(payChannelType)) {
            return hasClass("com.unionpay.UPPayAssistEx");
        }
        if (ChannelType.ALIPAY.getCode().equals(payChannelType)) {
            return hasClass("com.alipay.sdk.app.PayTask");
        }
        if (ChannelType.BAIDU_PAY.getCode().equals(payChannelType)) {
            return hasClass("com.baidu.paysdk.api.BaiduPay");
        }
        if (ChannelType.WECHAT_WAPORBANK_PAY.getCode().equals(payChannelType)) {
            return hasClass("com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity");
        }
        if (ChannelType.WECHAT_PLUGIN_PAY.getCode().equals(payChannelType)) {
            return hasClass("com.ipaynow.plugin.inner_plugin.wechatpg.activity.WXPayActivity");
        }
        if (ChannelType.QQ_PAY.getCode().equals(payChannelType)) {
            return hasClass("com.ipaynow.plugin.inner_plugin.qqwp.activity.QQWapPayActivity");
        }
        return false;
    }

    /** The view sub-package (the pay-method screen's channel list) is included. */
    public static boolean isChannelFree() {
        return hasClass("com.ipaynow.plugin.view.template.layout.PayMethodUI");
    }

    public static boolean isWeChatInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
