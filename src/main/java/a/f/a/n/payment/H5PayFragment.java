package a.f.a.n.payment;

import com.alipay.sdk.util.H5PayResultModel;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import app.sdk.core.manager.SdkManager;
import com.game.sdk.storage.LocalDataStore;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import sdk.error.SdkErrorException;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.PayH5OrderBean;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView展示微信支付宝支付界面
 */

public class H5PayFragment extends TitledFragment implements View.OnClickListener {

    public WebView webView;
    public LinearLayout resultLayout;
    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * This is the most recent non-weixin URL that handleUrl saw, and loading it again makes the
     * WebView go back. It starts empty, so the first URL never matches it.
     */
    public String lastUrl = "";
    public String payUrl;
    public String referer;
    public OrderInfo orderInfo;
    public GameRoleInfo roleInfo;


    /**
     * These defaults are overwritten in onCreate whenever arguments exist, and they become null if
     * a key is absent. submitPayOrder sends them as they are.
     */
    public String orderId = "";
    public String amount = "";

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_wxpay");
    }

    @Override
    public void initViews() {
        webView = findView(ResUtil.getId("sdk7477_wxweb"));
        resultLayout = findView(ResUtil.getId("result"));

        cancelButton = findView(ResUtil.getId("result_cancel"));
        confirmButton = findView(ResUtil.getId("result_confirm"));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for the payment page and for the JsBridge calls.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSaveFormData(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setSavePassword(false);
        // This adds 8 to whatever minimum font size the settings report, so a reported 8 becomes
        // 16.
        webSetting.setMinimumFontSize(webSetting.getMinimumFontSize() + 8);

        webView.setVerticalScrollbarOverlay(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        // The clients and the bridge are installed before loadUrl so the first navigation already
        // goes through them. The bridge appears to page script as window.Android.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.addJavascriptInterface(new JsBridge(), "Android");

        // With no pay URL there is nothing to show, so the hosting activity closes and nothing
        // loads.
        if (TextUtils.isEmpty(payUrl)) {
            activity.finish();
            return;
        }


        // The Referer is added as an extra HTTP header on this first request.
        Map<String, String> header = new HashMap<>();
        header.put("Referer", referer);
        webView.loadUrl(payUrl, header);
    }

    public final void showResultDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        resultLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a PayH5OrderBean from the fragment's amount and orderId plus the current user's name
     * and uid, and sends it to AccountApi.reportPayLog. Both callbacks finish the activity on the
     * main thread.
     */
    public final void submitPayOrder() {
        final PayH5OrderBean h5OrderBean = new PayH5OrderBean();
        h5OrderBean.setTimes(1);
        h5OrderBean.setPayMoney(amount);
        h5OrderBean.setOrderId(orderId);
        h5OrderBean.setUsername(SdkManager.getInstance().getUserInfo().getUsername());
        h5OrderBean.setUid(SdkManager.getInstance().getUserInfo().getUid());

        AccountApi.getInstance().reportPayLog(activity, h5OrderBean.getUid(), h5OrderBean.getUsername(), h5OrderBean.getOrderId(), h5OrderBean.getPayMoney(),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String object) {
                        LogUtil2.debug("H5微信支付成功~");
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil2.debug("H5微信支付失败，保存到数据库进行分时处理~");
                        // On failure the bean is stored locally for later processing before the
                        // activity closes. That way the order record outlives this screen.
                        LocalDataStore.getInstance(activity).saveOrder(h5OrderBean);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }
                });


    }

    @Override
    public void onClick(View v) {
        // The confirm button and the cancel button both call submitPayOrder, so either one reports
        // the order and closes the activity.
        if (v.getId() == ResUtil.getId("result_confirm")) {
            //支付已完成,提交订单
            submitPayOrder();
        } else if(v.getId() == ResUtil.getId("result_cancel")) {
            submitPayOrder();
        }
    }

    /**
     * Page script calls these methods through the bridge name Android, and the WebView runs them
     * off the main thread. The two report methods read orderInfo and roleInfo, so they rely on
     * newInstance having been given both.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void reportCPS() {//统计
            LogUtil2.info("js调用Android --> reportCPS()");
            // A null game role ID is sent as an empty string, and the amount is turned into a
            // string by concatenation.
            AnalyAgent.onPayment(SdkManager.getInstance().getUserInfo().getUid(), SdkManager.getInstance().getUserInfo().getUsername(),
                    orderInfo.getsPOrderID(), orderInfo.getProductID(), "" + orderInfo.getAmount(),
                    orderInfo.getCurrencyCode(),
                    roleInfo.getGameRoleID() == null ? "" : roleInfo.getGameRoleID(),
                    roleInfo.getServerID());
        }

        @JavascriptInterface
        public void reportThirdSDK() {//第三方统计
            LogUtil2.info("js调用Android --> reportThirdSDK()");
            // Passes the whole order and role objects, along with the current user's uid and name,
            // to AnalysisHelper.
            AnalysisHelper.getInstance().onPayment(activity, SdkManager.getInstance().getUserInfo().getUid(),
                    SdkManager.getInstance().getUserInfo().getUsername(), orderInfo, roleInfo, true);
        }

        @JavascriptInterface
        public void runOnAndroidJavaScript(String method) {
            LogUtil2.info("js调用Android --> runOnAndroidJavaScript()");
            // Only "pay_win_close" does anything, and it finishes the activity. Because equals is
            // called on the literal, any other string or null is ignored without error.
            if ("pay_win_close".equals(method)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            payUrl = getArguments().getString(KEY_PAY_URL);
            referer = getArguments().getString(PAY_REFERRER);

            orderInfo = (OrderInfo) getArguments().getSerializable(PAY_ORDER_INFO);
            roleInfo = (GameRoleInfo) getArguments().getSerializable(PAY_GAME_INFO);

            orderId = getArguments().getString(H5PayFragment.PAY_H5_ORDERID);
            amount = getArguments().getString(H5PayFragment.PAY_H5_AMOUNT);
        }


        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * newInstance and onCreate share these Bundle keys. Renaming a key on only one side would
     * leave its field null.
     */
    private static final String PAY_REFERRER = "PAY_REFERRER";
    private static final String PAY_ORDER_INFO = "PAY_ORDER_INFO";
    private static final String PAY_GAME_INFO = "PAY_GAME_INFO";

    private static final String PAY_H5_ORDERID = "PAY_H5_ORDERID";
    private static final String PAY_H5_AMOUNT = "PAY_H5_AMOUNT";

    private static final String KEY_PAY_URL = "KEY_PAY_URL";

    /**
     * Packs every payment input into the arguments Bundle so it survives fragment re-creation, and
     * onCreate reads it back. OrderInfo and GameRoleInfo travel as Serializable values.
     */
    public static H5PayFragment newInstance(String payUrl, String referer, String amount, String orderId, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Bundle args = new Bundle();
        H5PayFragment fragment = new H5PayFragment();
        args.putString(KEY_PAY_URL, payUrl);
        args.putString(PAY_REFERRER, referer);

        args.putString(H5PayFragment.PAY_H5_AMOUNT, amount);
        args.putString(H5PayFragment.PAY_H5_ORDERID, orderId);

        args.putSerializable(PAY_ORDER_INFO, orderInfo);
        args.putSerializable(PAY_GAME_INFO, roleInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only logs page console messages and titles, then falls back to the default handling.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil2.debug(consoleMessage.message() + " From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil2.debug("title-->" + title);
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * Both shouldOverrideUrlLoading overloads, the request-based one and the string-based one,
     * forward to handleUrl, so every Android version follows the same URL rules.
     */
    public class PayWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil2.info("onPageFinished-->" + url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            return handleUrl(view, url);
        }


    }


    public final boolean handleUrl(final WebView view, String url) {
        LogUtil2.debug("OverrideUrl: " + url);
        // The Alipay SDK checks whether the URL is one of its H5 payment URLs and, if so, takes it
        // over. Its callback may arrive off the main thread, so the return URL is loaded through
        // runOnUiThread. An empty return URL reloads nothing.
        boolean isInterrupt = new PayTask(activity).payInterceptorWithUrl(
                url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                }
        );
        // 判断是否成功拦截
        if (isInterrupt) {
            return true;
        }

        // 微信的链接
        if (url.startsWith("weixin://")) {
            try {
                // If an app accepts the link, the result panel is scheduled. If none does, a toast
                // appears and the activity finishes, so the user is not left on the payment page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                H5PayFragment.this.startActivity(intent);
                this.showResultDelayed();
                return true;
            } catch (ActivityNotFoundException e) {
                new SdkErrorException(SdkErrorException.ErrorCode.WECHAT_NOT_INSTALL).printStackTrace();
                ToastUtil.show(H5PayFragment.this.activity, "未检测到微信客户端，请检测后重试");
                H5PayFragment.this.activity.finish();
                return true;
            }
        } else {
            // 与上次相同的链接再次加载时，后退而不重新请求
            if(lastUrl != null && url.equals(lastUrl)) {
                webView.goBack();
                return true;
            }
            // lastUrl is updated before the http check, so custom-scheme URLs are remembered as
            // well.
            lastUrl = url;
            // http/https 链接交由 WebView 处理，其他协议交给外部应用打开
            if (url.startsWith("http:")) {
                return false;
            }
            else if (url.startsWith("https:")) {
                return false;
            }
            try {
                // Any scheme other than http or https, such as "alipays:...", is offered to other
                // apps with ACTION_VIEW from the WebView's context.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Only alipays:, weixin: and qq: get a specific toast, and other schemes finish
                // silently. The weixin: branch is reached only by URLs without the double slash,
                // such as "weixin:pay".
                if (url.startsWith("alipays:")) {
                    new SdkErrorException(SdkErrorException.ErrorCode.ALIPAY_NOT_INSTALL).printStackTrace();
                    Toast.makeText(view.getContext(), "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("weixin:")) {
                    new SdkErrorException(SdkErrorException.ErrorCode.WECHAT_NOT_INSTALL).printStackTrace();
                    Toast.makeText(view.getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("qq:")) {
                    new SdkErrorException(SdkErrorException.ErrorCode.QQ_NOT_INSTALL).printStackTrace();
                    Toast.makeText(view.getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                H5PayFragment.this.activity.finish();
                return true;
            }
        }
    }
}
