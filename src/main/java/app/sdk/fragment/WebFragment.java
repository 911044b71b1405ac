/*
 * Hosts a WebView for pay and info pages. onCreate reads the URL, title, order and role from
 * arguments, and initViews creates and configures the WebView in code. onViewCreated then restores
 * saved state or loads the URL, so it relies on initViews having set webView. Link navigation goes
 * through handleUrl, which passes Alipay pay URLs to PayTask, sends other schemes to external apps
 * and tracks currentUrl. onBackPressed reads currentUrl to broadcast a pay result, and JsBridge,
 * exposed to page scripts as "Android", reports payments and hands out the SDK token.
 */
package app.sdk.fragment;

import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.manager.SdkManager;
import sdk.error.SdkErrorException;
import com.alipay.sdk.util.H5PayResultModel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.helper.AnalysisHelper;

import app.ui.base.TitledFragment;

public class WebFragment extends TitledFragment {

    public FrameLayout webContainer;
    /**
     * Built in initViews rather than inflated, and set to null in onDestroy; the lifecycle methods
     * check for null before using it.
     */
    public WebView webView;
    public String pageUrl;
    /**
     * Refilled on every onPause; onViewCreated prefers it over the framework's saved state when
     * the view is rebuilt while this instance survives.
     */
    public Bundle savedState;
    /**
     * Last URL seen by handleUrl or onPageFinished; onBackPressed matches path pieces in it, and
     * handleUrl treats a repeat of it as a back step.
     */
    public String currentUrl = "";
    public String pageTitle = "";
    public OrderInfo orderInfo;
    public GameRoleInfo roleInfo;
    /**
     * Set in onPageStarted, so it names the page being loaded even before it finishes; volatile
     * because JavascriptInterface methods run on a WebView background thread, not the UI thread.
     */
    private volatile String loadedPageUrl;

    public static WebFragment newInstance(String url, String title, OrderInfo orderInfo, GameRoleInfo roleInfo) {

        Bundle args = new Bundle();
        args.putString("KEY_FRAGMENT_WEB_URL", url);
        args.putString("KEY_FRAGMENT_WEB_TITLE", title);
        args.putSerializable("PAY_ORDER_INFO", orderInfo);
        args.putSerializable("PAY_GAME_INFO", roleInfo);

        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_web");
    }

    @Override
    public void initViews() {
        webContainer = findView(ResUtil.getId("sdk7477_frag_web_container"));
        // Created with the activity context and added in code, so onDestroy can detach and destroy
        // it explicitly.
        webView = new WebView(activity);
        ((TextView)findView(ResUtil.getId("sdk7477_action_bar_title"))).setText(pageTitle);
        findView(ResUtil.getId("sdk7477_action_bar_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // -1 is MATCH_PARENT for both width and height, so the page fills the container.
        webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        this.configureWebView();

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void configureWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true); // 支持js
        webSetting.setAllowFileAccess(true); // 设置可以访问文件
        webSetting.setSaveFormData(true);
        webSetting.setSupportZoom(true); // 支持缩放
        webSetting.setBuiltInZoomControls(true); // 设置出现缩放工具
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setTextSize(WebSettings.TextSize.NORMAL);//设置网页字体大小
        webSetting.setDefaultFontSize(16);//设置默认大小
        webSetting.setDefaultFixedFontSize(13);

        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDisplayZoomControls(false);//影藏缩放控制器

        //设置渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //禁止保存密码
        webSetting.setSavePassword(false);

        //设置最小字体的大小
        webSetting.setMinimumFontSize(webSetting.getMinimumFontSize() + 8);

        webView.setVerticalScrollbarOverlay(true);//设置垂直滚动覆盖
        webSetting.setDefaultTextEncodingName("utf-8");//设置默认编码格式
        webView.setBackgroundColor(Color.WHITE);// 设置背景色

        webView.setVerticalScrollBarEnabled(true); //垂直显示scrollbar
        webView.setHorizontalScrollBarEnabled(false); //水平不显示scrollbar
        webView.requestFocus();

        // Downloads are not kept in the WebView; the URL goes to whichever app handles ACTION_VIEW
        // for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new WebFragment.ChromeClient());
        // Any page loaded in this WebView can call JsBridge as window.Android, so
        // getAndroidCurrentAuth checks the loaded page's host before answering.
        webView.addJavascriptInterface(new JsBridge(), "Android");

        // setWebContentsDebuggingEnabled exists from API 19; remote debugging is turned on only
        // when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the keys written by newInstance; the casts match the Serializable types stored
        // there.
        if (getArguments() != null) {
            pageUrl = getArguments().getString("KEY_FRAGMENT_WEB_URL");
            pageTitle = getArguments().getString("KEY_FRAGMENT_WEB_TITLE");
            orderInfo = (OrderInfo) getArguments().getSerializable("PAY_ORDER_INFO");
            roleInfo = (GameRoleInfo) getArguments().getSerializable("PAY_GAME_INFO");
        }

        // Forces the host activity into portrait while this page is shown.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Blanks the page first to stop its scripts, then detaches the view from the container
            // before destroy, since a WebView should be out of the hierarchy when destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            // Lets onPause, onResume and onSaveInstanceState skip the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // A fresh bundle each pause, so the newest history replaces the previous snapshot.
            savedState = new Bundle();
            webView.saveState(savedState);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preference order: state saved on pause by this instance, then the system-saved state,
        // then a fresh load of pageUrl.
        if (savedState != null) {
            webView.restoreState(savedState);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(pageUrl);
            webView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true only after stepping back in web history; e.g. with currentUrl ending in
     * /pay/pay_success it broadcasts 0 and returns false even if history exists, and with no
     * history on another page it broadcasts 2 and returns false.
     */
    @Override
    public boolean onBackPressed() {
        if(currentUrl.contains("/pay/pay_success")){
            sendPayResult(0);
        }else if(currentUrl.contains("/pay/pay_error")){
            sendPayResult(1);
        }else{
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }
            sendPayResult(2);
        }
        return false;
    }

    /**
     * Reports the pay outcome as an implicit broadcast: 0 for the success page, 1 for the error
     * page, 2 for leaving from any other page.
     */
    public final void sendPayResult(int result){
        Intent it = new Intent();
        it.setAction("com.lanrenia.pay.action");
        it.putExtra("WAP_PAY_RESULT", result);
        activity.sendBroadcast(it);
    }

    /**
     * Only logs console output and titles; the action bar keeps the title passed in the arguments.
     */
    public class ChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            LogUtil2.debug(message.message() + " From line " + message.lineNumber() + " of " + message.sourceId());
            return super.onConsoleMessage(message);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil2.debug("title-->" + title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Returns true when the WebView must not load the URL itself. The checks run in order: Alipay
     * interception, weixin links, repeat of the current URL, other non-web schemes.
     */
    public final boolean handleUrl(WebView view, String url) {
        LogUtil2.debug("OverrideUrl: " + url);

        if (url.startsWith("http://api.vendor.example/pay/pay_success")){

        }

        // The Alipay SDK's payInterceptorWithUrl returns true when it takes over a pay URL; its
        // callback may give a return URL, which is loaded through runOnUiThread because WebView
        // calls belong on the UI thread.
        if (new PayTask(activity).payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel payResult) {

                final String returnUrl = payResult.getReturnUrl();

                if (!TextUtils.isEmpty(returnUrl)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(returnUrl);
                        }
                    });
                }
            }
        })) {
            return true;
        }

        if (url.startsWith("weixin://")) { //自定义的schema, 微信支付宝的schema 选择使用系统自带能打开的客户端
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new SdkErrorException(SdkErrorException.ErrorCode.WECHAT_NOT_INSTALL).printStackTrace();
                ToastUtil.show(activity, "未检测到微信客户端，请检测后重试");
            }
            return true;
        }

        // A request for the URL already shown becomes a back step instead of a reload.
        if (currentUrl != null && url.equals(currentUrl)) {
            webView.goBack();
            return true;
        }
        // Recorded before the scheme check, so an app link such as alipays: becomes currentUrl
        // even though the WebView never loads it.
        currentUrl = url;

        // Any other non-web scheme goes to an external app. If none is installed, only the
        // alipays, weixin and qq prefixes show a toast; others are just logged. Returns true
        // either way.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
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
            }
            return true;
        }

        // Plain http and https URLs are left for the WebView to load.
        return false;
    }


    public class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        /**
         * Both overloads funnel into handleUrl, so behavior is the same whichever one the WebView
         * calls.
         */
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            return handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadedPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil2.info("onPageFinished-->" + url);
            // Also updated here, so after redirects currentUrl reflects the page actually shown.
            currentUrl = url;
        }
    }


    public final class JsBridge {

        /**
         * Stores the order id from the page, then reports the payment with user id and name from
         * SdkManager and the amount as text; a null role id is sent as an empty string.
         */
        @JavascriptInterface
        public void reportCPS(final String orderId) {
            orderInfo.setsPOrderID(orderId);
            LogUtil2.info("js调用Android --> reportCPS()");
            AnalyAgent.onPayment(SdkManager.getInstance().getUserInfo().getUid(), SdkManager.getInstance().getUserInfo().getUsername(), orderInfo.getsPOrderID(), orderInfo.getProductID(), orderInfo.getAmount() + "", orderInfo.getCurrencyCode(), roleInfo.getGameRoleID() == null ? "" : roleInfo.getGameRoleID(), roleInfo.getServerID());
        }

        /**
         * Same order id update, but reports through AnalysisHelper with the whole order and role
         * objects.
         */
        @JavascriptInterface
        public void reportThirdSDK(final String orderId) {
            LogUtil2.info("js调用Android --> reportThirdSDK()");


            orderInfo.setsPOrderID(orderId);

            AnalysisHelper.getInstance().onPayment(activity, SdkManager.getInstance().getUserInfo().getUid(), SdkManager.getInstance().getUserInfo().getUsername(),
                    orderInfo, roleInfo,true);

        }

        @JavascriptInterface
        public String getAndroidCurrentAuth() {
            LogUtil2.info("js调用Android --> getAndroidToken()");
            // Returns the token only when the page being loaded is http or https on the same host
            // as pageUrl; otherwise null.
            if (!isOnPageHost(loadedPageUrl)) {
                return null;
            }
            return SdkManager.getInstance().getToken();
        }

        /**
         * Compares hosts only, ignoring case: http and https both pass, and port and path are
         * ignored. A null url, null pageUrl or host-less pageUrl gives false.
         */
        private boolean isOnPageHost(String url) {
            if (url == null || pageUrl == null) {
                return false;
            }
            Uri page = Uri.parse(pageUrl);
            Uri current = Uri.parse(url);
            String scheme = current.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            return page.getHost() != null && page.getHost().equalsIgnoreCase(current.getHost());
        }

        @JavascriptInterface
        public void runOnAndroidJavaScript(final String command) {
            LogUtil2.info("js调用Android --> runOnAndroidJavaScript()");
            // Only pay_win_close is recognized; it goes through the activity's back handling, the
            // same path as the action-bar back button.
            if("pay_win_close".equals(command)){
                activity.onBackPressed();
            }
        }

    }

}
