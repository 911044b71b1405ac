/*
 * Checks HttpClient's signed requests and HttpUtil's GET against a local MockWebServer. setUp
 * registers an app id, an app key and a device id, puts a user and a token into SdkManager and
 * builds the client. send then posts one request to the mock server and blocks on a latch until
 * JsonCallback reports success or error. The tests then inspect the request the server received
 * and the callback's result.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import com.game.sdk.util.crypto.AesUtil;
import com.lanrenia.sdk.net.bean.UserInfo;
import net.jalvovia.util.HttpUtil;
import net.jalvovia.util.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A signed request as AccountApi sends it, through enqueueSigned and JsonCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A count of one lets each test wait for a single callback; JUnit makes a fresh instance, and
     * so a fresh latch, for each test.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private UserInfo success;
    private String failure;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppInfoProvider.put(context, "7477_appid", "10001");
        AppInfoProvider.put(context, "7477_appkey", "0123456789abcdefXYZ");
        AppInfoProvider.put(context, "DEVICE_IMEI", "imei-1");
        UserInfo user = new UserInfo();
        user.setUid("7");
        user.setUsername("bob");
        SdkManager.getInstance().setUserInfo(user);
        SdkManager.getInstance().setToken("tok-1");
        // getClient is called here with the context before send uses getInstance.
        HttpClient.getClient(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void send(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "42");
        params.put("sec_pwd", "1234");
        // The params carry uid 42 while the session user's uid is 7; the first test shows which of
        // the two the request sends.
        HttpClient.getInstance().enqueueSigned(context, server.url("/user/userinfo").toString(), params,
                new JsonCallback<UserInfo>() {
                    @Override
                    public void onError(Exception e) {
                        failure = e.getMessage();
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(UserInfo s) {
                        success = s;
                        done.countDown();
                    }
                });
        // Fails the test if neither callback arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void signedRequestCarriesEncryptedParamsAndReplyReachesOnSuccess() throws Exception {
        send("{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"42\",\"username\":\"alice\"}}");

        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("10001", url.queryParameter("appid"));
        // The data parameter decrypts with the first sixteen characters of the registered app key:
        // 0123456789abcdef out of 0123456789abcdefXYZ.
        JSONObject json = new JSONObject(AesUtil.decrypt("0123456789abcdef", url.queryParameter("data")));
        assertEquals("10001", json.getString("appid"));
        assertEquals("3120", json.getString("version"));
        assertEquals("imei-1", json.getString("device"));
        assertEquals("android", json.getString("platform"));
        assertEquals("bob", json.getString("username"));
        assertEquals("tok-1", json.getString("token"));
        assertEquals("42", json.getString("uid"));
        assertEquals("1234", json.getString("sec_pwd"));
        // ts is in seconds and must lie within a minute of now.
        assertTrue(Math.abs(json.getLong("ts") - System.currentTimeMillis() / 1000) < 60);
        // Nine fields: appid, version, device, platform, username, token, uid, sec_pwd and ts; the
        // caller's uid 42 is the only uid, so the session's uid 7 is not added.
        assertEquals(9, json.length());

        // A code of 1 makes JsonCallback parse the data object into a UserInfo for onSuccess.
        assertEquals("alice", success.getUsername());
        assertEquals("42", success.getUid());
    }

    @Test
    public void codeOtherThanOneReachesOnErrorWithMsg() throws Exception {
        send("{\"code\":0,\"msg\":\"token expired\"}");
        // A code other than 1 hands the reply's msg to onError, and onSuccess is never called.
        assertEquals("token expired", failure);
        assertEquals(null, success);
    }

    @Test
    public void aGetWhoseReplyBreaksOffMidwayReachesOnError() throws Exception {
        // The body goes out in four-byte chunks and the connection drops partway through it, so
        // the reply cannot be read whole.
        server.enqueue(new MockResponse().setChunkedBody("{\"code\":1,\"msg\":\"ok\"}", 4)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        final List<String> got = new ArrayList<>();
        HttpUtil.doGet(server.url("/pay/pay_log_fix").toString(), new HashMap<String, String>(), new ResponseListener() {
            public void onSuccess(String url, Object result) {
                got.add("success: " + result);
            }

            public void onError(String url, Throwable error) {
                got.add("error");
            }
        });
        // Idling the main looper runs any callback posted there before the list is checked;
        // exactly one error and no success is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error"), got);
    }
}
