/*
 * Shows an account web page inside a WebView that is built in code rather than from the layout.
 * The constructor fixes the page address with the session token URL-encoded as a query parameter.
 * initViews adds the WebView to the container and configures it. onViewCreated then restores saved
 * page state or loads the address fresh. The fragment forwards pause, resume and destroy to the
 * WebView and saves its state on pause. Back presses walk the WebView history first, and a
 * JavaScript bridge named "Android" lets the page go back and read the current token.
 */
package app.account.security;

import app.sdk.core.manager.SdkManager;
import app.ui.base.TitledFragment;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 账号安全  - web
 */
public class WebFragment extends TitledFragment {

    /**
     * Both views are set in initViews. webView is nulled in onDestroy, which is why the lifecycle
     * methods test it for null.
     */
    public FrameLayout webContainer;
    public WebView webView;


    public String url;
    /**
     * Filled on every onPause and preferred over the system bundle in onViewCreated, so a view
     * recreated on this same instance returns to the last paused page.
     */
    public Bundle savedState;

    public WebFragment() {
        try {
            // The token is URL-encoded so characters such as & or = cannot break the query string.
            // Java always supports UTF-8, so the catch exists only for the checked exception.
            url = "https://test.api.sdk.example/sdk/member?token=" + URLEncoder.encode(SdkManager.getInstance().getToken(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static WebFragment newInstance() {

        Bundle args = new Bundle();

        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 返回键处理
     *
     * @return true  已经被处理, false 未被处理
     */
    @Override
    public boolean onBackPressed() {
        // Returns true after stepping back one page, so the host treats the back press as
        // consumed. With no history it returns false and the host handles the press itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_account_web");
    }

    @Override
    public void initViews() {
        webContainer = findView(ResUtil.getId("sdk7477_account_web_container"));
        // Built with the activity as context and sized MATCH_PARENT in both directions, so it
        // fills the container.
        webView = new WebView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        webContainer.addView(webView, params);
        configureWebView();
    }

    /**
     * 配置webview
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the JsBridge calls and the page scripts to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //插件参数
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //缓存
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能

        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        // Multiple windows are enabled together with script-opened windows.
        webSettings.setSupportMultipleWindows(true);    // 是否可以多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSavePassword(false);//不保存密码
        //最小文字的显示是大字号，原因就在这里
        int fontSize = webSettings.getMinimumFontSize();
        // Raises the floor by 8 points from the current value; for example, a minimum of 8 becomes
        // 16.
        webSettings.setMinimumFontSize(fontSize + 8);
        webView.setVerticalScrollbarOverlay(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus();

        // Downloads are not fetched in place. The URL goes to an ACTION_VIEW intent, and another
        // app handles it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // PageClient routes every navigation through handleUrlOverride, and ChromeClient only logs
        // console output and titles.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // Page scripts reach JsBridge's methods as Android.onBack and
        // Android.getAndroidCurrentAuth.
        webView.addJavascriptInterface(new JsBridge(), "Android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The API exists from KITKAT on. Remote debugging follows the app's debuggable flag,
            // so it is on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Teardown order: blank the page, drop history, hide, and detach from the container
            // before destroy. Nulling the field last makes the other lifecycle methods skip the
            // WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // A fresh Bundle each pause replaces the previous snapshot, so only the latest page
            // state is kept.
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
        if (webView != null) {
            // Written after super so the WebView's state sits in the same bundle the system hands
            // back as savedInstanceState.
            webView.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webView must already exist here. The paused snapshot wins over the system bundle, and
        // only when neither exists is the fixed URL loaded.
        if (savedState != null) {
            webView.restoreState(savedState);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public final class JsBridge {

        @JavascriptInterface
        public void onBack(String message) {
            LogUtil2.info("js调用Android --> runOnAndroidJavaScript()");
            activity.onBackPressed();
        }

        @JavascriptInterface
        public String getAndroidCurrentAuth() {
            LogUtil2.info("js调用Android --> getAndroidToken()");
            // Returns the same session token that the constructor put in the page URL.
            return SdkManager.getInstance().getToken();
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Relays page console output to LogUtil2 with its line and source, then defers to the
            // default handling for the return value.
            LogUtil2.debug(consoleMessage.message() + " From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is only logged; it is not applied to the fragment header.
            LogUtil2.debug("title-->" + title);
            super.onReceivedTitle(view, title);
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil2.info("onPageFinished-->" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * API21以前使用
         *
         * @param view
         * @param url
         * @return 是否需要自己接管url的加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads go to handleUrlOverride, so devices before and after API 21 treat
            // links the same way.
            return handleUrlOverride(view, url);
        }

        /**
         * API21以后，shouldOverrideUrlLoading(WebView view, String url) 的回调函数会改成这个函数
         *
         * @param view
         * @param request
         * @return 是否需要自己接管url的加载
         */
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl().toString());
        }
    }

    /**
     * 是否处理url
     *
     * @param view
     * @param url
     * @return false 交给WebView加载（http/https链接在本页内打开）
     */
    public final boolean handleUrlOverride(WebView view, String url) {
        // Every path returns false, so the WebView loads each navigated URL itself, whatever its
        // scheme.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {// 非http/https的url不拦截
            return false;
        }
        return false;
    }

}
