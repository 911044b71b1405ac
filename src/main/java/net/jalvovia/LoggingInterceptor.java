/*
 * Logs each request's URL and how long the rest of the interceptor chain took to return a
 * response.
 */
package net.jalvovia;

import app.sdk.core.util.LogUtil2;

import android.annotation.SuppressLint;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    @SuppressLint("DefaultLocale")
    @Override
    public Response intercept(Chain chain) throws IOException{
        Request request = chain.request();
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        LogUtil2.info("***************************************OK_HTTP_START***************************************");
        // Nanoseconds divided by 1e6d give fractional milliseconds, e.g. 2,500,000 ns prints
        // 2.5ms. Nothing is logged when proceed throws.
        LogUtil2.info("URL = " + request.url() + " in " + (t2 - t1) / 1e6d + "ms");
        LogUtil2.info("***************************************OK_HTTP_END***************************************");
        return response;
    }
}
