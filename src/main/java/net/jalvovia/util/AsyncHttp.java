/*
 * Runs one blocking HttpUtil.doGet per call on a new thread; the listener still receives results
 * on the main thread.
 */
package net.jalvovia.util;

import java.util.Map;

/**异步网络请求
 */
public class AsyncHttp{

    public static void getAsync(final String url, final Map<String, String> params,final ResponseListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.doGet(url, params, listener);
            }
        }).start();
    }
}
