/*
 * Replaces PayEventAdapter.onSuccess to start payment from the response data and inherits error,
 * timeout and receive handling. For ALIPAY the voucher value goes to
 * PayMethodActivity.payByAlipay. For WECHAT_WAPORBANK_PAY, respOutputType picks which screen to
 * open, and the flow is then marked as paying.
 */
package app.pay.ui;

import app.pay.sdk.net.api.model.PayEvent;
import app.pay.config.service.ChannelType;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;
import com.ipaynow.plugin.presenter.PayMethodActivity;
import com.ipaynow.plugin.utils.StringUtils;

import java.util.HashMap;

public final class WeChatPayAdapter
        extends PayEventAdapter {

    public WeChatPayAdapter(PayMethodActivity activity) {
        super(activity);
    }

    @Override
    public final void onSuccess(PayEvent event)
    {
        Intent intent;
        HashMap data = event.data;
        String payVoucher = (String)data.get("");
        String appId = (String)data.get("appId");
        // The dialog is dismissed here as well as in the inherited onReceive, before any channel
        // is started.
        this.activity.loadingDialog.dismiss();
        if (ChannelType.ALIPAY.getCode().equals(PayMethodActivity.getPayChannelType(this.activity)))
            PayMethodActivity.payByAlipay(this.activity, payVoucher);
        if (ChannelType.WECHAT_WAPORBANK_PAY.getCode().equals(PayMethodActivity.getPayChannelType(this.activity)))
        {
            // A respOutputType of "3" targets the host app's own wxapi.WXPayEntryActivity, while
            // any other value, null included, opens WeChatNotifyActivity.
            if (StringUtils.isEquals((String)data.get("respOutputType"), "3")) {
                intent = new Intent();
                String packageName = this.activity.getPackageName();
                // The component is built from the host package name. The host app must declare an
                // activity with exactly this name, or startActivity throws
                // ActivityNotFoundException.
                intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));

                Bundle bundle = new Bundle();
                bundle.putString("appId", PayMethodActivity.getRequestParams(this.activity).appId);
                bundle.putString("", PayMethodActivity.getExtraValue(this.activity));
                bundle.putString("payVoucher", payVoucher);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            } else {
                intent = new Intent(this.activity, WeChatNotifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("", payVoucher);
                bundle.putString("appId", appId);
                bundle.putString("", (String)data.get(""));
                // respOutputType is passed on only to WeChatNotifyActivity, not to the host entry
                // activity above.
                bundle.putString("respOutputType", (String)data.get("respOutputType"));
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            // The paying flag is set after either WeChat screen is started, but not on the ALIPAY
            // path above.
            PayMethodActivity.setPaying(this.activity, true);
        }
    }
}
