/*
 * Callback object that MultiChannelPayAdapter passes to BaiduPay.doPay; its constructor takes the
 * activity but stores nothing.
 */
package app.pay.ui;

import com.baidu.android.pay.PayCallBack;
import com.ipaynow.plugin.presenter.PayMethodActivity;

/**
 * 百度钱包远程调用回调
 */

public class BaiduPayCallback implements PayCallBack {

    public BaiduPayCallback(PayMethodActivity activity) {
    }
}
