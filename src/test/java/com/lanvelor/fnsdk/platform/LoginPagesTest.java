/*
 * Tests the login pages' own flows through the adapter against the server: registration and the
 * new account's card, phone code login and the password set after it, auto-login of a saved
 * account, the real-name form, the teenager page and the minors' play-time limit. Each test starts
 * from a fresh Game; the auto-login test builds three in turn to play successive game starts that
 * share the saved account. Switches are turned on through system properties cleared in finally
 * blocks. setOnlineTime writes LoginManager's private onlineTime counter, so the time limits come
 * without waiting.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import app.sdk.core.manager.SdkManager;
import sdk.core.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The login pages' own jobs, from the game's login through the adapter, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    @Test
    public void theRegisterTabRefusesATakenNameAndShowsTheNewAccountsCard() throws Exception {
        Game game = new Game();
        game.openLoginTab("sdk7477_login_bt_register");
        game.register();
        // The register tab fills in a name by itself; it is kept so it can be put back after the
        // taken-name attempt.
        String filled = game.text("sdk7477_login_account_account");
        // game.name is the account register() created, so it is already taken.
        game.type("sdk7477_login_account_account", game.name);
        game.tap("sdk7477_login_account_register");
        game.toast("该账号已被注册");
        game.type("sdk7477_login_account_account", filled);
        String password = game.text("sdk7477_login_account_psd");
        // With its own name and password back, the form registers, and the card shows both.
        game.tap("sdk7477_login_account_register");
        game.await(() -> game.shown("sdk7477_get_account_account") != null);
        assertEquals(filled, game.text("sdk7477_get_account_account"));
        assertEquals(password, game.text("sdk7477_get_account_password"));
        // Closed, the card stops its countdown into the game.
        game.tap("sdk_7477_head_close");
        // Closing the card sent no login to the game.
        assertNull(game.user);
    }

    @Test
    public void theAccountCardLeftWithTheSystemBackLogsNoAccountIn() throws Exception {
        Game game = new Game();
        game.openLoginTab("sdk7477_login_bt_register");
        game.tap("sdk7477_login_account_register");
        game.await(() -> game.shown("sdk7477_get_account_login") != null);
        // The card saves itself as an image as soon as it shows.
        game.toast("图片保存成功");
        game.top().onBackPressed();
        // Runs for up to 7 s and stops early if a user arrives; none should, since leaving with
        // back ends the countdown.
        game.run(7000, () -> game.user != null);
        assertNull(game.user);
    }

    @Test
    public void theAccountCardSavesItsImageAndItsButtonLogsTheNewAccountIn() throws Exception {
        Game game = new Game();
        game.openLoginTab("sdk7477_login_bt_register");
        String name = game.text("sdk7477_login_account_account");
        game.tap("sdk7477_login_account_register");
        game.await(() -> game.shown("sdk7477_get_account_login") != null);
        game.toast("图片保存成功");
        game.tap("sdk7477_get_account_login");
        game.await(() -> game.user != null);
        assertEquals(name, game.user.name);
        assertEquals(SdkManager.getInstance().getUserInfo().getUid(), game.user.uid);
    }

    @Test
    public void phoneCodeLoginTakesOnlyTheCodeTheServerSent() throws Exception {
        Game game = new Game();
        String code = game.phoneCode();
        // A code sure to differ from the one sent: 111111 if the sent code is 000000, otherwise
        // 000000.
        game.phoneLogin(code.equals("000000") ? "111111" : "000000");
        game.toast("验证码错误或已过期");
        assertNull(game.user);
        game.phoneLogin(code);
        game.await(() -> game.user != null);
        // A phone login names the user by the phone number.
        assertEquals(game.phone, game.user.name);
    }

    @Test
    public void aPhoneAccountSetsItsPasswordOnThePageAfterItsLogin() throws Exception {
        Game game = new Game();
        game.phoneLogin(game.phoneCode());
        // The personal notice comes over the password page.
        game.await(() -> game.shown("sdk7477_bulletin_text") != null);
        game.tap("sdk_7477_head_close");
        game.await(() -> game.shown("sdk7477_frag_set_pwd_commit") != null);
        assertEquals("ChangePByPFragment", game.page());
        assertEquals(game.phone, game.text("sdk7477_frag_set_pwd_account"));
        game.type("sdk7477_frag_set_pwd_pwd", game.password);
        // A second entry one character longer must be refused as a mismatch.
        game.type("sdk7477_frag_set_pwd_pwd_again", game.password + "x");
        game.tap("sdk7477_frag_set_pwd_commit");
        game.toast("两次输入的密码不一致");
        game.type("sdk7477_frag_set_pwd_pwd_again", game.password);
        game.tap("sdk7477_frag_set_pwd_commit");
        game.await(() -> game.top() == game.activity);
        game.toast("设置成功");
        assertTrue(SdkManager.getInstance().getUserInfo().ifSetPwd());
    }

    @Test
    public void theSavedAccountLogsInAutomaticallyNextTimeUnlessTheUserSwitches() throws Exception {
        Game first = new Game();
        first.login();
        // The game's next start: the auto-login page logs the saved account in.
        Game next = new Game();
        next.init();
        next.adapter.login(next.activity);
        next.await(() -> next.shown("sdk7477_auto_login_change_account") != null);
        assertEquals("AutoLoginFragment", next.page());
        next.await(() -> next.user != null);
        assertEquals(first.uid, next.user.uid);
        // And the one after: switching account opens the login page, with no auto-login behind it.
        Game again = new Game();
        again.init();
        again.adapter.login(again.activity);
        again.tap("sdk7477_auto_login_change_account");
        again.await(() -> again.shown("sdk7477_login_account_login") != null);
        // Runs until 3 s after the login page shows, capped at 30 s, so a pending auto-login would
        // have had time to land.
        long later = SystemClock.uptimeMillis() + 3000;
        again.run(30000, () -> SystemClock.uptimeMillis() > later);
        assertEquals("LoginFragment", again.page());
        assertNull(again.user);
    }

    @Test
    public void theRealNameFormTheServerAsksForRefusesABadIdAndCompletesTheLogin() throws Exception {
        System.setProperty("switch.login_fcm", "on");
        try {
            Game game = new Game();
            game.init();
            game.register();
            game.adapter.login(game.activity);
            game.submitLogin();
            game.await(() -> game.shown("sdk7477_real_name_bind") != null);
            game.type("sdk7477_real_name", "张三");
            // This id is refused; the one used next differs only in its last digit and is
            // accepted.
            game.type("sdk7477_real_id_card", "110101199001011238");
            game.tap("sdk7477_real_name_bind");
            game.toast("身份证号码不正确");
            assertNull(game.user);
            game.type("sdk7477_real_id_card", "110101199001011237");
            game.tap("sdk7477_real_name_bind");
            game.await(() -> game.user != null);
            assertEquals(game.uid, game.user.uid);
            assertEquals("110101199001011237", SdkManager.getInstance().getUserInfo().getId_card());
        } finally {
            System.clearProperty("switch.login_fcm");
        }
    }

    @Test
    public void theTeenagerPageFollowsAGameLoginWithTheAddictionSwitchOn() throws Exception {
        System.setProperty("switch.addiction_switch", "on");
        try {
            Game game = new Game();
            game.init();
            game.register();
            game.adapter.login(game.activity);
            game.loginOnPage();
            // 5 s after the login; the personal notice may come before or over it.
            game.await(() -> {
                if (game.shown("sdk7477_bulletin_text") != null) {
                    game.shown("sdk_7477_head_close").performClick();
                }
                return game.shown("sdk7477_teenager_enter") != null;
            });
            assertEquals("TeenagerFragmet", game.page());
            Activity page = game.top();
            game.tap("sdk7477_teenager_enter");
            // Entering finishes the teenager page.
            assertTrue(page.isFinishing());
        } finally {
            System.clearProperty("switch.addiction_switch");
        }
    }

    static void setOnlineTime(int seconds) throws Exception {
        // Writes the private counter straight into the LoginManager singleton, so a test can skip
        // ahead in play time.
        Field counter = LoginManager.class.getDeclaredField("onlineTime");
        counter.setAccessible(true);
        counter.setInt(LoginManager.getInstance(), seconds);
    }

    @Test
    public void aMinorGetsTheTipFiveMinutesBeforeTheLimitAndTheExitPageAtIt() throws Exception {
        Game game = new Game();
        game.realname = "李四";
        game.idcard = "110101202006011230";
        SdkManager.getInstance().setTipShown(false);
        game.login();
        // With the real name and id card set before the login, the server gives this account a
        // limit of 3600 seconds.
        assertEquals("3600", SdkManager.getInstance().getUserInfo().getOnline_time());
        // 3299 is one second short of 3300, which is 300 s, or five minutes, below 3600, so the
        // tip page comes next.
        setOnlineTime(3299);
        game.await(() -> game.shown("result_cancel") != null);
        assertEquals("AASFragment", game.page());
        assertEquals("未成年每日累计游戏时长已达上限，请及时做好下线准备!", game.text("tip"));
        game.tap("result_cancel");
        game.await(() -> game.top() == game.activity);
        // 3599 is one second below the limit; there the page shows only a confirm button and the
        // tip to go offline.
        setOnlineTime(3599);
        game.await(() -> game.shown("result_confirm") != null);
        assertEquals("未成年每日累计游戏时长已达上限，请下线休息", game.text("tip"));
        assertNull(game.shown("result_cancel"));
    }
}
