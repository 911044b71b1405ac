/*
 * Sends GET requests through one shared OkHttpClient, optionally packing the parameters into an
 * encrypted query. enqueueSigned hands the caller's map to buildSignedUrl. buildSignedUrl merges
 * the map over buildCommonParams, turns the result into JSON with Gson, AES-encrypts it with the
 * key from getAesKey, and appends it as the data parameter next to a plain appid. getClient must
 * have run with a Context before either enqueue method, because both read the static okHttpClient
 * field directly.
 */
package net.jalvovia;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.config.ConfigReader;
import app.sdk.core.manager.SdkManager;
import app.sdk.core.util.DeviceUtil;
import app.sdk.core.util.LogUtil2;
import com.game.sdk.util.crypto.AesUtil;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    /**
     * Set once by getInstance; volatile so the double-checked locking there never hands out a
     * reference before construction has finished.
     */
    public static volatile HttpClient instance;
    /**
     * Shared by every HttpClient instance and null until getClient builds it.
     */
    public static OkHttpClient okHttpClient;


    /**
     * 静态工厂方法
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized so two first callers cannot build two clients. After the first call the Context
     * is ignored and the same client comes back.
     */
    public static synchronized OkHttpClient getClient(Context context) {

        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new LoggingInterceptor());
            File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "http");
            // Responses are cached in an http folder under the app cache directory, limited to 10
            // * 1024 * 1024 = 10,485,760 bytes.
            Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
            builder.cache(cache);
            //设置超时时间
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);

            //除非两个日志开关都为zsrun，否则不走代理
            String openLog1 = ConfigReader.getConfig("IS_OPEN_LOG_1");
            String openLog2 = ConfigReader.getConfig("IS_OPEN_LOG_2");
            // Calling equals on the literal keeps a missing config value from throwing. For
            // example, openLog1 equal to the literal and openLog2 null still give true, so the
            // system proxy is bypassed.
            boolean disableProxy = !"zsrun".equals(openLog1) || !"zsrun".equals(openLog2);
            if (disableProxy) {
                builder.proxy(Proxy.NO_PROXY);
            }

            builder.retryOnConnectionFailure(true);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Returns a new map on each call. uid and username are added only when user info exists, and
     * uid only when it is non-empty. token is put even when getToken returns null.
     */
    public final Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("appid", AppInfoProvider.getString(context, "7477_appid", ""));
        properties.put("version", "3120");
        // Seconds since the epoch as a string: 1,234,567 ms becomes "1234".
        properties.put("ts", (System.currentTimeMillis() / 1000) + "");
        properties.put("device", AppInfoProvider.getString(context, "DEVICE_IMEI", DeviceUtil.getDeviceId(context)));
        properties.put("platform", "android");
        if (SdkManager.getInstance().getUserInfo() != null) {
            if (!TextUtils.isEmpty(SdkManager.getInstance().getUserInfo().getUid())){
                properties.put("uid", SdkManager.getInstance().getUserInfo().getUid());
            }
            properties.put("username", TextUtils.isEmpty(SdkManager.getInstance().getUserInfo().getUsername()) ? SdkManager.getInstance().getUsername() : SdkManager.getInstance().getUserInfo().getUsername());
        }
        properties.put("token", SdkManager.getInstance().getToken());
        return properties;
    }

    public void enqueueSigned(Context context, String url, Map<String, Object> params, Callback callback) {
        Request request = new Request.Builder()
                .url(buildSignedUrl(context, url, params))
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    public void enqueue(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    public final String getAesKey(Context context) {
        String appKey = AppInfoProvider.getString(context, "7477_appkey", "");
        // The key is the first 16 characters of the stored app key. A shorter value, including the
        // empty default, makes substring throw StringIndexOutOfBoundsException.
        return appKey.substring(0, 16);
    }

    public String buildSignedUrl(Context context, String url, Map<String, Object> params) {
        Map<String, Object> properties = buildCommonParams(context);
        if (params.containsKey("uid")){
            properties.remove("uid");
        }
        if (params.containsKey("token")){
            properties.remove("token");
        }
        if (params.containsKey("username")){
            properties.remove("username");
        }
        // Entries from params replace common ones with the same key, so a caller can override uid,
        // token, username or even ts.
        properties.putAll(params);
        Gson gson = new Gson();
        String json = gson.toJson(properties);
        String aes = AesUtil.encrypt(getAesKey(context), json);
        aes = UrlEncoder.encode(aes);
        // Appends with a leading ?, so url must not already carry a query string. Only appid
        // travels in clear; everything else is inside data.
        url += "?appid=" + AppInfoProvider.getString(context, "7477_appid") + "&data=" + aes;
        LogUtil2.debug("aes-->" + aes +"\nurl-->" + url);
        return url;
    }
}
