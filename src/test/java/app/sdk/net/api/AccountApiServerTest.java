/*
 * Runs AccountApi against the server from server.Server, with an app id and key written into
 * AppInfoProvider and HttpClient.getClient called in setUp before any API call. Each asynchronous
 * reply is gathered by Result, which a latch releases on the first callback and await bounds to
 * ten seconds. The tests cover register, then login, then a profile read; a wrong password whose
 * server message reaches onFailure; and a 404 download that fails.
 */
package app.sdk.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.net.bean.LoginNetResult;
import com.lanrenia.sdk.net.bean.UserInfo;
import net.jalvovia.HttpClient;
import server.Server;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AccountApi against the stand-in server, reached through the hosts file and trust store of the test JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountApiServerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A name unique per run (nanoTime in base 36), so a new registration never meets an existing
     * user.
     */
    private final String name = "u" + Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() {
        Server.ensureStarted();
        AppInfoProvider.put(context, "7477_appid", "7477");
        AppInfoProvider.put(context, "7477_appkey", "0123456789abcdef0123456789abcdef");
        HttpClient.getClient(context);
    }

    /** The reply of one call: its result, or the failure message. */
    static class Result<T> implements ResultCallback<T> {
        /**
         * A count of one: the first callback, success or failure, releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        String error;

        public void onSuccess(T data) {
            this.data = data;
            done.countDown();
        }

        public void onFailure(String error) {
            this.error = error;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            // Fails the test instead of hanging when neither callback arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void registerThenLoginGivesTheNewUidAndAuth() throws Exception {
        Result<LoginResult> reg = new Result<>();
        AccountApi.getInstance().register(context, name, "secret1", "", "", reg);
        // A null error means onSuccess ran, not onFailure.
        assertEquals(null, reg.await().error);
        assertEquals(name, reg.data.getUsername());

        Result<LoginNetResult> login = new Result<>();
        AccountApi.getInstance().accountLogin(context, name, "secret1", login);
        assertEquals(null, login.await().error);
        assertEquals(reg.data.getUid(), login.data.getUid());
        // Login's tcpuid also equals the registration uid, and it is the id getUserInfo is called
        // with below.
        assertEquals(reg.data.getUid(), login.data.getTcpuid());
        assertFalse(login.data.getAuth().isEmpty());
        // Registration and login each hand out their own auth, so the two must differ.
        assertNotEquals(reg.data.getAuth(), login.data.getAuth());

        // The profile, read with that login's auth as AccountLoginFragment does next.
        SdkManager.getInstance().setToken(login.data.getAuth());
        Result<UserInfo> info = new Result<>();
        AccountApi.getInstance().getUserInfo(context, login.data.getTcpuid(), info);
        assertEquals(null, info.await().error);
        assertEquals(name, info.data.getUsername());
        // A user who registered with a password must report one as set.
        assertTrue(info.data.ifSetPwd());
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessage() throws Exception {
        Result<LoginResult> reg = new Result<>();
        AccountApi.getInstance().register(context, name, "secret1", "", "", reg);
        assertEquals(null, reg.await().error);

        Result<LoginNetResult> login = new Result<>();
        AccountApi.getInstance().accountLogin(context, name, "secret2", login);
        // The server's message is passed unchanged to onFailure, and data stays null.
        assertEquals("密码错误", login.await().error);
        assertEquals(null, login.data);
    }

    @Test
    public void aDownloadAnsweredWithAnErrorStatusReachesOnFailure() throws Exception {
        Result<byte[]> download = new Result<>();
        // A path the server does not serve; its 404 status becomes the failure text checked next.
        AccountApi.getInstance().downloadBytes("https://api.example/verify/none", download);
        assertEquals("response status is 404", download.await().error);
        assertEquals(null, download.data);
    }
}
