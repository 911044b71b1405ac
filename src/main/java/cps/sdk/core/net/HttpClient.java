/*
 * Sends form POSTs and plain GETs through one shared OkHttp client and hands the outcome to a
 * ResponseCallback. Both post and get build a Request and pass it to enqueue, which tags each
 * callback with the URL the caller gave. The body text is read in full and the response closed
 * before onSuccess runs, so callers receive a String and never an open stream.
 */
package cps.sdk.core.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous transport of the reports. Callbacks run on a worker thread with the request URL as tag;
 * a reply other than 2xx counts as a failure.
 */
public class HttpClient {

    /**
     * One client serves every call, so connections and threads are pooled; a connect or read
     * stalling past 10 seconds ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void post(String url, Map<String, String> params, ResponseCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field, e.g. {uid=null} posts "uid=".
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(url, new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    public static void get(String url, ResponseCallback callback) {
        enqueue(url, new Request.Builder().url(url).build(), callback);
    }

    private static void enqueue(final String url, Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // Turning a non-2xx status into an IOException sends it through the same catch
                    // as a failed body read, e.g. a 404 reaches onFailure as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    callback.onFailure(url, e);
                    return;
                } finally {
                    // Runs on every path, the early return included, so the response is closed
                    // whether or not the body was read.
                    response.close();
                }
                // Reached only after the body was read and the response closed, so exactly one of
                // onFailure or onSuccess runs per reply.
                callback.onSuccess(url, body);
            }
        });
    }
}
