package app.pay.sdk.net.api;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The connection the engine's messages share: its server's address and HTTP client.
 */
public class PaySession {
    public final String url;
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public PaySession(String url) {
        this.url = url;
    }
}
