/*
 * Displays HTML in a WebView and reports image taps, image long presses and link taps to listeners
 * the caller supplies. setHtml first rewrites the raw HTML with Jsoup so images scale to the view
 * width and relative image paths become absolute, then loads it. When a page finishes loading, two
 * scripts are injected: one wires every img onclick to the imageListener bridge, and the other
 * sends the page markup back through local_obj, where the image URL list is rebuilt. Image taps
 * are matched against that shared list, so a tap can find its position only after the markup has
 * come back.
 */
package com.lanrenia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlView extends WebView {

    /**
     * Replaced as a whole, never appended to, each time markup returns through HtmlSourceBridge.
     * It starts empty, so taps made before then match nothing.
     */
    public List<String> imageUrls = new ArrayList<String>();

    /**
     * Called from the JavaScript bridge when the tapped image's URL is found in imageUrls; it is
     * set through setImageClickListener.
     */
    public OnImageClickListener imageClickListener;
    /**
     * Receives the image URL from the WebView hit test on a long press. There is no setter, so the
     * field is assigned directly.
     */
    public OnImageLongClickListener longClickListener;
    /**
     * Its return value is passed back from shouldOverrideUrlLoading, so returning false lets the
     * WebView load the link itself.
     */
    public OnUrlClickListener urlClickListener;

    public interface OnImageClickListener {
        void onImageClick(List<String> imageUrls, int curPosition);
    }

    public interface OnImageLongClickListener {
        void onImageLongClick(String imgUrl);
    }

    public interface OnUrlClickListener{
        boolean onUrlClick(String url);
    }

    /**
     * 获取图片url地址的js接口
     */
    public class ImageClickBridge {
        public ImageClickBridge(Context context){

        }
        @JavascriptInterface
        public void startShowImageActivity(String curUrl) {
            // Linear search for the first equal entry: with imageUrls [a, b, c] and curUrl b, the
            // listener gets position 1. Matching is exact string equality against the src the
            // script sends, and when nothing matches or no listener is set no callback occurs.
            for (int i = 0; i < imageUrls.size(); i++) {
                if (imageUrls.get(i).equals(curUrl) && imageClickListener != null) {
                    imageClickListener.onImageClick(imageUrls, i);
                    return;
                }
            }
        }
    }


    /**
     * 获取html源码的接口
     */
    public class HtmlSourceBridge {
        /**
         * Called by the script from injectSourceScript. Bridge calls arrive on a background thread
         * rather than the UI thread, and the parsed result replaces imageUrls.
         */
        @JavascriptInterface
        public void showSource(String html) {
            /**
             * 获取到html之后，解析html的图片url地址列表
             */
            imageUrls = extractImageUrls(html);
        }
    }

    public HtmlView(Context context) {
        super(context);
        initWebView(context);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public HtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void initWebView(Context context) {
        getSettings().setJavaScriptEnabled(true);// 设定支持javascript
        // A zoom of 300 renders text at three times its default size.
        getSettings().setTextZoom(300);// 设定文字缩放比例
        getSettings().setDefaultTextEncodingName("UTF-8");
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A wide viewport combined with overview mode lays the page out at its own width and then
        // zooms out to fit the view.
        getSettings().setUseWideViewPort(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1){
            getSettings().setLoadWithOverviewMode(true);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8"); // 设置字符编码

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // These names are the globals the injected scripts call, window.imageListener and
        // window.local_obj; renaming one side alone breaks the callbacks.
        addJavascriptInterface(new ImageClickBridge(context), "imageListener");
        addJavascriptInterface(new HtmlSourceBridge(), "local_obj");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both scripts run only after the page has loaded, so the img elements already
                // exist. Click handlers are attached first; the URL list is filled later, when the
                // markup returns asynchronously.
                injectImageClickScript();// 注入图片点击的JavaScript脚本
                injectSourceScript(view);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When a listener is set, its answer decides whether the link loads. With no
                // listener, every navigation is blocked, because true tells the WebView the app
                // has handled it.
                if(url != null && !TextUtils.isEmpty(url) && urlClickListener!=null){
                    return urlClickListener.onUrlClick(url);
                }
                return true;
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setWebImageLongClickListener(v);
                // Returns false so the long press is not consumed and the WebView's default
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 修复HTML字符串里的图片设置远程相对地址
     */
    public final String fixImageSources(String htmlRawText){
        // Jsoup wraps input in a full html/head/body document, so the returned string is a
        // complete document even when the input was only a fragment.
        Element content = Jsoup.parse(htmlRawText);
        Elements elements = content.select("img");
        for (Element imgEl : elements) {
            imgEl.attr("max-width","100%").attr("height","auto");
            imgEl.attr("style","max-width:100%;height:auto");
            String src = imgEl.attr("src");
            // A relative src gets the fixed site host prepended. For example, /img/a.png and
            // img/a.png become the host followed by /img/a.png, and //cdn/a.png gets https:, while
            // https URLs, data URIs and an empty src pass through unchanged.
            if(!TextUtils.isEmpty(src) && !src.startsWith("http") && !src.startsWith("data:")){

                //修复图片路径为远程相对路径加上域名
                src = (src.startsWith("//") ? "https:" : src.startsWith("/") ? "https://m.gamesite.example" : "https://m.gamesite.example/") + src;
                imgEl.attr("src",src);
            }
        }
        return content.toString();
    }
    /**
     * 设置WebView要显示的HTML源码
     */
    public void setHtml(String htmlRawText) {
        htmlRawText = fixImageSources(htmlRawText);
        this.loadDataWithBaseURL("", htmlRawText, "text/html", "UTF-8", "");
    }

    /**
     * 注入js函数监听
     */
    public final void injectImageClickScript() {
        loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imageListener.startShowImageActivity(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    public final void injectSourceScript(WebView webView) {
        // Sends the html element's inner markup, wrapped in head tags, to showSource, where Jsoup
        // parses it again to collect the img sources.
        webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    /**
     * Returns this so the call can be chained.
     */
    public HtmlView setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
        return this;
    }

    private void setWebImageLongClickListener(View v){
        if (!(v instanceof WebView)) {
            return;
        }
        // The hit test describes what was under the last touch; only image and image-link results
        // carry the image URL in getExtra.
        final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        if (hitTestResult == null) {
            return;
        }
        // 如果是图片类型或者是带有图片链接的类型
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if(longClickListener != null){
                longClickListener.onImageLongClick(hitTestResult.getExtra());
            }
        }
    }

    /**
     * 解析出html里面的图片地址
     */
    public final List<String> extractImageUrls(String html) {
        Document doc = Jsoup.parse(html);
        // Keeps only img elements whose src contains .png, .jpg, .jpeg or .gif in any letter case.
        // The match can fall anywhere in src, so a.PNG?v=2 is kept and a.webp is dropped.
        Elements elements = doc.select("img[src~=(?i)\\.(png|jpe?g|gif)]");
        List<String> imgSrcs = new ArrayList<>();
        for (Element element : elements) {
            imgSrcs.add(element.attr("src"));
        }
        return imgSrcs;
    }

}
