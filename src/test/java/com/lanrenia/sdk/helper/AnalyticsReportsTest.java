/*
 * Robolectric tests of the analytics reports and ad-channel events. Each test starts analytics as
 * StartupFragment does, drives AnalysisHelper or AnalyAgent, and polls the server's recorded
 * events until the expected ones arrive. setUp clears server events and LocalStore and writes the
 * app id, tgkey and oaid, so each test starts from empty stores. The failure tests make the server
 * fail a path, wait for the report to land in CacheStore under its URL, then send another report
 * and expect the cached one to be replayed and its entry cleared.
 */
package com.lanrenia.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import analy.core.internal.store.LocalStore;
import analy.core.internal.store.RoleInfoDb;
import analy.report.ApiPaths;
import analy.report.LegacyApiPaths;
import app.sdk.core.config.AppInfoProvider;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.api.bean.AppInitParams;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.ui.SDKActivity;
import app.sdk.fragment.StartupFragment;
import cps.sdk.core.util.CacheStore;
import server.Server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The analytics reports and ad-channel events, as the pages send them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsReportsTest {

    /**
     * A uid unique per test, so await can only match this test's events.
     */
    private final String uid = "u" + System.nanoTime();
    private final AnalysisHelper helper = AnalysisHelper.getInstance();
    private SDKActivity activity;

    @Before
    public void setUp() {
        Server.ensureStarted();
        Server.clearReportEvents();
        LocalStore.clear();
        // AnalyAgent.levelFlag is static, so it is reset to 0 before every test.
        AnalyAgent.levelFlag = 0;
        // Built but not taken through its lifecycle; it serves as the Context for preferences and
        // as the fragment's host.
        activity = Robolectric.buildActivity(SDKActivity.class).get();
        AppInfoProvider.put(activity, "7477_appid", "7477");
        AppInfoProvider.put(activity, "7477_tgkey", "tgkey-7477-test");
        AppInfoProvider.put(activity, "DEVICE_OAID", "oaid-1");
    }

    /** Analytics start as SDKActivity's StartupFragment runs it (its host field is set on attach). */
    private void start() {
        StartupFragment startup = StartupFragment.newInstance();
        // The fragment is never attached here, so its host field is filled in by hand before
        // initAnalytics.
        startup.activity = activity;
        startup.initAnalytics(activity);
    }

    @Test
    public void installReportAtStart() {
        start();
        // The install event is matched by the device UUID from AnalyAgent rather than by a uid.
        Map<String, String> install = await("mtj/user/install", "device", AnalyAgent.getUUID(activity), 1).get(0);
        assertEquals("youxi7477", install.get("channel"));
        // The oaid written in setUp is forwarded unchanged.
        assertEquals("oaid-1", install.get("oaid"));
    }

    @Test
    public void registerLoginLogoutAndExitReports() {
        start();
        helper.onRegister(activity, uid, "bob");
        await("mtj/user/register", "uid", uid, 1);
        helper.onAccountLogin(activity, uid, "bob");
        await("mtj/user/login", "uid", uid, 1);
        helper.onLogout(uid, "bob");
        await("mtj/user/logout", "uid", uid, 1);
        helper.onExit(activity, uid, "bob");
        // Exit is reported on the logout path too, so the second logout event for this uid comes
        // from onExit.
        await("mtj/user/logout", "uid", uid, 2);
    }

    @Test
    public void payReport() {
        start();
        helper.onPayment(activity, uid, "bob", order(), new GameRoleInfo(), false);
        Map<String, String> pay = await("mtj/pay/paylog", "uid", uid, 1).get(0);
        assertEquals("SP-1", pay.get("orderid"));
        // setAmount(6) arrives as paymoney "6.0".
        assertEquals("6.0", pay.get("paymoney"));
    }

    @Test
    public void roleReportsAreBufferedAndSentOnExit() {
        start();
        helper.onRoleInfoChange(activity, uid, "bob", "s1", "r1", "hero", 1, "0");
        // The first role update is sent straight away.
        assertEquals("1", await("mtj/user/roleinfo_v1", "uid", uid, 1).get(0).get("level"));
        helper.onRoleInfoChange(activity, uid, "bob", "s1", "r1", "hero", 2, "0");
        // The second update is stored in RoleInfoDb instead of being sent; this waits until level
        // 2 is stored.
        eventually(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RoleInfoDb.getInstance(activity).getRoleInfo() != null
                        && "2".equals(RoleInfoDb.getInstance(activity).getRoleInfo().getRoleLevel());
            }
        });
        // Exit sends the stored role, giving a second roleinfo event with level 2 and server id
        // s1.
        helper.onExit(activity, uid, "bob");
        List<Map<String, String>> roles = await("mtj/user/roleinfo_v1", "uid", uid, 2);
        assertEquals("2", roles.get(1).get("level"));
        assertEquals("s1", roles.get(1).get("sid"));
    }

    @Test
    public void roleBufferSendsFirstAndSeventhUpdateAtOnce() {
        start();
        // Seven updates in a row: only levels 1 and 7 reach the server, and RoleInfoDb is left
        // holding level 6.
        for (int level = 1; level <= 7; level++) {
            AnalyAgent.setGameRoleInfo(uid, "bob", "s1", "r1", "hero", "" + level);
        }
        HashSet<String> levels = new HashSet<>();
        for (Map<String, String> e : await("mtj/user/roleinfo_v1", "uid", uid, 2)) {
            levels.add(e.get("level"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("1", "7")), levels);
        assertEquals("6", RoleInfoDb.getInstance(activity).getRoleInfo().getRoleLevel());
    }

    @Test
    public void failedReportIsKeptAndReplayedWithTheNext() {
        start();
        // Waits for start's install report before arranging the failure.
        await("mtj/user/install", "device", AnalyAgent.getUUID(activity), 1);
        // Only the next single request to /user/login fails.
        Server.failNext("/user/login", 1);
        helper.onAccountLogin(activity, uid, "bob");
        eventually(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The failed report is kept in CacheStore with its endpoint URL as the key.
                return !CacheStore.getString(activity, LegacyApiPaths.loginUrl, "").isEmpty();
            }
        });
        // The next report, here a logout, triggers the replay of the cached login.
        helper.onLogout(uid, "bob");
        Map<String, String> replay = await("mtj/user/login", "uid", uid, 1).get(0);
        // The replay is sent as a GET, which the server records under "method".
        assertEquals("GET", replay.get("method"));
        eventually(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the replay succeeds, its cache entry must be emptied.
                return CacheStore.getString(activity, LegacyApiPaths.loginUrl, "").isEmpty();
            }
        });
    }

    @Test
    public void payReportsFailingInARowAreAllKeptAndReplayed() {
        start();
        await("mtj/user/install", "device", AnalyAgent.getUUID(activity), 1);
        payOffline(LegacyApiPaths.payLogUrl);
        helper.onLogout(uid, "bob");
        // Both cached pay reports are replayed on the next report, so paylog events for this uid
        // reach two.
        await("mtj/pay/paylog", "uid", uid, 2);
        // The global scenario's reporter keeps them the same way.
        AnalyAgent.mAnalyConfig.mType = AnalyAgent.E_GLOBAL;
        payOffline(ApiPaths.payLogUrl);
        helper.onLogout(uid, "bob");
        await("ocean/pay/paylog", "uid", uid, 2);
    }

    /** Two pay reports, SP-1 and SP-2, while the pay log fails: both wait in the cache. */
    private void payOffline(final String cacheKey) {
        // A count of 100 keeps the path failing through both reports.
        Server.failNext("/pay/paylog", 100);
        OrderInfo second = order();
        second.setsPOrderID("SP-2");
        helper.onPayment(activity, uid, "bob", order(), new GameRoleInfo(), false);
        // Waits for SP-1 to be cached before the second report, then requires both ids in the same
        // cache entry, so the second failure must add to the first, not replace it.
        eventually(() -> CacheStore.getString(activity, cacheKey, "").contains("SP-1"));
        helper.onPayment(activity, uid, "bob", second, new GameRoleInfo(), false);
        eventually(() -> CacheStore.getString(activity, cacheKey, "").contains("SP-1") && CacheStore.getString(activity, cacheKey, "").contains("SP-2"));
        // A count of 0 lets the path succeed again, so the next report's replay can get through.
        Server.failNext("/pay/paylog", 0);
    }

    @Test
    public void adChannelsAreStartedAndToldWhenSwitchedOn() {
        // Sets the manifest meta-data CHANNEL naming the three ad channels before start reads it.
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString("CHANNEL", "toutiao_kuaishou_gdt");
        AppInfoProvider.put(activity, "7477_TTAppId", "tt-1");
        AppInfoProvider.put(activity, "7477_KSAppId", "ks-1");
        start();
        AppInitParams params = new AppInitParams();
        params.setGDTUserActionSetID("gdt-1");
        // The GDT channel is started here from the params' action set id, apart from start.
        helper.initGdt(activity.getApplication(), params);
        helper.onRegister(activity, uid, "bob");
        helper.onAccountLogin(activity, uid, "bob");
        helper.onPayment(activity, uid, "bob", order(), new GameRoleInfo(), false);
        // Each channel logs at INFO under its own tag; every listed prefix must appear, but their
        // order in the log is not checked.
        awaitLog("Toutiao", "init appId=tt-1", "register account_register", "login account_login", "purchase null coin");
        awaitLog("Kuaishou", "init appId=ks-1", "onAppActive", "onRegister", "onPay 6.0");
        awaitLog("GDT", "init userActionSetId=gdt-1", "onRegister account_register", "onLogin account_login", "onPurchase");
    }

    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setsPOrderID("SP-1");
        order.setProductID("coin");
        order.setProductName("coin");
        // An amount of 6, which the reports show as 6.0.
        order.setAmount(6);
        return order;
    }

    /** The events of a path with the given field value, once there are {@code count}; each has a valid sign. */
    private static List<Map<String, String>> await(final String path, final String key, final String value, final int count) {
        final List<Map<String, String>> found = new ArrayList<>();
        eventually(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cleared on each poll so a retry does not count events twice.
                found.clear();
                for (Map<String, String> e : Server.reportEvents()) {
                    if (path.equals(e.get("path")) && value.equals(e.get(key))) {
                        found.add(e);
                    }
                }
                // The count is a minimum, so extra matching events still pass.
                return found.size() >= count;
            }
        });
        for (Map<String, String> e : found) {
            // Every matched event must have passed the server's sign check.
            assertEquals("true", e.get("signOk"));
        }
        return found;
    }

    private static void awaitLog(final String tag, final String... starts) {
        for (final String start : starts) {
            eventually(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                        // Only INFO items count, matched by message prefix.
                        if (item.type == Log.INFO && item.msg.startsWith(start)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private static void eventually(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // Checked before each 50 ms sleep, so a condition never met fails with "timed out"
                // after about ten seconds.
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // Only exceptions from the condition or the sleep are wrapped; the timeout's
            // AssertionError is an Error and passes through unchanged.
            throw new AssertionError(e);
        }
    }
}
