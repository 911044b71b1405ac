/*
 * Performs a blocking GET with HttpURLConnection and reports the outcome through a
 * ResponseListener on the main looper. On a 200 status, doGet reads the body with readStream and
 * hands it to postResult. Any other status or exception goes to postError. It must run off the
 * main thread, as AsyncHttp does.
 */
package net.jalvovia.util;

import app.sdk.core.util.LogUtil2;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /**
     * GET方式提交请求
     *
     * @param path       请求服务器路径
     * @param params     请求参数
     * @param listener   请求结果监听器
     */
    public static void doGet(String path, Map<String, String> params, ResponseListener listener) {
        HttpURLConnection conn = null;
        try {
            StringBuilder sb = new StringBuilder();
            // i marks the first pair so that & goes only between pairs. For example, a=1 and b="x
            // y" give a=1&b=x+y, in map iteration order. An empty map leaves a trailing ?.
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                // Only values are encoded. A null value throws here and is reported as an error.
                sb.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                i++;
            }
            URL url = new URL(path + "?" + sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            // 设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.connect();

            int statusCode = conn.getResponseCode();
            // Only 200 counts as success. Codes such as 204 or 404 are thrown into the same catch
            // as I/O errors.
            if (statusCode == HttpURLConnection.HTTP_OK) { // 正常出现请求, 获取数据
                String result = readStream(conn.getInputStream());
                postResult(path, result, listener);
            } else { // 如果有错误回调错误
                throw new NetworkErrorException("response status is " + statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener receives the base path, not the URL with the query.
            postError(path, e, listener);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 读取流文本数据
     *
     * @param inputStream 文本输入流
     *
     * @return 输入流对应的文本数据
     * @throws IOException 读取中途出错时抛出，由调用方作为请求错误回调
     */
    public static String readStream(InputStream inputStream) throws IOException {
        // Bytes are decoded with the platform default charset. The stream is closed only when
        // reading completes; an IOException is logged and rethrown to doGet.
        String result = "";
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            bo.close();
            inputStream.close(); //用完需要关闭输入流
            byte[] data = bo.toByteArray();
            result = new String(data);
        } catch (IOException e) {
            LogUtil2.error(e.getMessage());
            throw e;
        }
        return result;
    }

    /**
     * 提交错误
     *
     * @param error 错误信息
     */
    public static void postError(final String url,final Throwable error,final ResponseListener listener) {
        //切换到主线程回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(url,error);
            }
        });
    }

    /**
     * 提交请求结果
     *
     * @param result 请求结果
     */
    public static void postResult(final String url, final Object result, final ResponseListener listener) {
        //切换到主线程回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // result is the String body produced by readStream.
                listener.onSuccess(url,result);
            }
        });
    }
}
