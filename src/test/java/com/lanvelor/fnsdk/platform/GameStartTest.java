/*
 * Drives the SDK's start through the adapter as a game would: init with its startup page, init
 * parameters that are refused, login from the login page, logout and the exit dialog. Each test
 * builds a fresh Game, whose adapter, activity and events list stand between the test and the SDK.
 * Results are read from the SdkManager singleton, AppInfoProvider storage, toasts and dialogs.
 * Where a test needs a raw callback, a notifier set on SDK7477Notifier takes the game's place. A
 * switch a test changes through a system property is cleared in a finally block, so it does not
 * carry over to other tests in the same JVM.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.SDKException;
import com.lanrenia.sdk.api.bean.InitParams;
import com.lanrenia.sdk.api.listener.ExitNotifier;
import com.lanrenia.sdk.api.listener.InitNotifier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** init, login, logout and exit, as the FN host drives them through the adapter. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void initStoresTheParamsRunsTheStartupPageAndReachesTheGame() throws Exception {
        Game game = new Game();
        game.adapter.init(game.activity, game.initListener());
        // The startup page fetches the switches and shows today's bulletin; closing it ends init.
        game.await(() -> game.shown("sdk7477_bulletin_text") != null);
        // The startup page runs in the SDK's own activity, which carries its fragment tag as an
        // intent extra; no init event has reached the game yet, because init only ends when this
        // page closes.
        assertEquals("InitFragment", game.top().getIntent().getStringExtra("KEY_FRAGMENT_TAG"));
        assertFalse(game.events.contains("init"));
        // The switches fetch has to land in SdkManager's config before the page is closed, so that
        // the float ball switch is already set when init finishes.
        game.await(() -> SdkManager.getInstance().getConfig().getFloat_ball());
        game.tap("sdk_7477_head_close");
        // Both the init event and the return to the game activity have to happen before the stored
        // values are checked.
        game.await(() -> game.events.contains("init") && game.top() == game.activity);
        // The app id and tgkey from the Game's init are persisted under these keys; the empty
        // default would show that nothing was written.
        assertEquals("7477", AppInfoProvider.getString(game.activity, "7477_appid", ""));
        assertEquals("tgkey-7477-test", AppInfoProvider.getString(game.activity, "7477_tgkey", ""));
        assertTrue(SdkManager.getInstance().isInitialized());
    }

    @Test
    public void initRejectsASpacedOrEmptyFieldWithItsCode() throws Exception {
        Game game = new Game();
        // Each callback is recorded in order, so one assertion checks both the order and the codes
        // of the two failures.
        final List<String> codes = new ArrayList<>();
        SDK7477Notifier.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                codes.add("success");
            }

            public void onFailed(SDKException e) {
                codes.add(e.getErrorCode());
            }
        });
        String key = FNConfig7477RealName.appKey;
        // The first set has a space inside the app id and the second an empty tgkey; every other
        // field matches a valid set.
        for (InitParams params : new InitParams[] {
                new InitParams("74 77", key, "tag", "tgkey-7477-test", "tt", "1", "ks", "2"),
                new InitParams("7477", key, "tag", "", "tt", "1", "ks", "2")}) {
            try {
                SDK7477.getInstance().init(game.activity, params);
                // init must throw synchronously for each set, so reaching fail() means the bad
                // value was accepted.
                fail();
            } catch (SDKException expected) {
            }
        }
        // The condition is never true, so the full 300 ms passes and any posted notifier calls can
        // arrive before codes is read.
        game.run(300, () -> false);
        // The spaced field yields 1005 and the empty field 1004, in the order the two sets were
        // tried.
        assertEquals(Arrays.asList("1005", "1004"), codes);
        assertEquals("", AppInfoProvider.getString(game.activity, "7477_appid", ""));
        // Neither refused call stored an app id or started the startup activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginShowsTheAllowedTabsAndAnAccountLoginReachesTheGame() throws Exception {
        // With login_phone off, the login page has to hide its phone tab; the finally block clears
        // the property again.
        System.setProperty("switch.login_phone", "off");
        try {
            Game game = new Game();
            game.init();
            game.register();
            game.adapter.login(game.activity);
            game.await(() -> game.shown("sdk7477_login_account_login") != null);
            assertEquals("LoginFragment", game.top().getIntent().getStringExtra("KEY_FRAGMENT_TAG"));
            // The phone tab is absent, the register tab present, and the account tab is the
            // selected one.
            assertNull(game.shown("sdk7477_login_bt_phone"));
            assertNotNull(game.shown("sdk7477_login_bt_register"));
            assertTrue(((RadioButton) game.shown("sdk7477_login_bt_account")).isChecked());
            // The page has read the switches; the login fetches them again, with the app info.
            SdkManager.getInstance().setConfig(null);
            game.loginOnPage();
            // game.user holds what the game's login callback received; its ext JSON repeats the
            // uid and name and carries the same token SdkManager keeps.
            assertEquals(game.uid, game.user.uid);
            assertEquals(game.name, game.user.name);
            JSONObject ext = new JSONObject(game.user.ext);
            assertEquals(game.uid, ext.getString("uid"));
            assertEquals(game.name, ext.getString("name"));
            assertFalse(ext.getString("token").isEmpty());
            assertEquals(SdkManager.getInstance().getToken(), ext.getString("token"));
            // The config was cleared before the login, so only a fresh fetch during login can
            // bring it back, with float_ball on and the game config's app id set.
            game.await(() -> "7477".equals(SdkManager.getInstance().getGameConfig().getAppid())
                    && SdkManager.getInstance().getConfig().getFloat_ball());
            // The refetched switches still carry the off value set through the property.
            assertFalse(SdkManager.getInstance().getConfig().getLogin_phone());
        } finally {
            System.clearProperty("switch.login_phone");
        }
    }

    @Test
    public void logoutTellsTheGameAndOpensTheLoginPageAgain() throws Exception {
        Game game = new Game();
        game.login();
        game.adapter.logout(game.activity);
        // The game hears logout and the login page opens again.
        game.await(() -> game.events.contains("logout") && game.shown("sdk7477_login_account_login") != null);
        assertFalse(SdkManager.getInstance().isLoggedIn());
        // A second logout while logged out only shows the 用户未登录 toast and sends no event, which
        // the count of 1 below checks.
        game.adapter.logout(game.activity);
        game.run(300, () -> false);
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.events.stream().filter("logout"::equals).count());
    }

    /** Stops the confirmed exit at its notifier: the SDK ends the process (System.exit) next. */
    static class ExitConfirmed extends RuntimeException {
    }

    @Test
    public void exitDialogConfirmReachesTheExitNotifier() throws Exception {
        Game game = new Game();
        game.init();
        final List<String> exit = new ArrayList<>();
        // onSuccess throws ExitConfirmed so that the process end after it never runs; the catch
        // around the click proves the click reached this notifier.
        SDK7477Notifier.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                exit.add("confirmed");
                throw new ExitConfirmed();
            }

            public void onCancel() {
                exit.add("cancelled");
            }
        });
        // The adapter's completion runnable records "completed", and the final assertion shows
        // that it runs before the exit notifier.
        game.adapter.exit(() -> exit.add("completed"));
        game.run(300, () -> false);
        // The latest dialog is the exit confirmation, titled 退出游戏 with a 确定退出 button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", ((TextView) dialog.findViewById(game.id("sdk7477_dialog_message_title"))).getText().toString());
        TextView confirm = dialog.findViewById(game.id("sdk7477_dialog_message_again"));
        assertEquals("确定退出", confirm.getText().toString());
        try {
            // performClick runs the listener synchronously, so ExitConfirmed comes out of this
            // call.
            confirm.performClick();
            fail();
        } catch (ExitConfirmed expected) {
        }
        assertEquals(Arrays.asList("completed", "confirmed"), exit);
    }
}
