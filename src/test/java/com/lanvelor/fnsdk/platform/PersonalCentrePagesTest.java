/*
 * Exercises the personal centre's account page and its account web page against the test server:
 * the labels a fresh account gets, binding a phone and a real name, upgrading with a phone and
 * password, and how the web page loads. accountPage logs in and opens the account tile, waiting
 * for the logout button as the sign that the page is up. text waits for a view before reading it,
 * so the tests can read labels of pages that open asynchronously.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.sdk.net.api.AccountApi;
import com.lanrenia.sdk.net.bean.LoginNetResult;
import com.lanrenia.sdk.ui.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account security pages of the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentrePagesTest {

    private static Game accountPage() throws Exception {
        Game game = new Game();
        game.login();
        game.personalCentre();
        game.tile("账号");
        game.await(() -> game.shown("sdk7477_account_logout") != null);
        return game;
    }

    private static String text(Game game, String idName) {
        game.await(() -> game.shown(idName) != null);
        return ((TextView) game.shown(idName)).getText().toString();
    }

    @Test
    public void theAccountPageFollowsTheAccountBindingAPhoneAndARealName() throws Exception {
        Game game = accountPage();
        // A registered account has a password and no payment PIN.
        assertTrue(game.shown("sdk7477_account_change_pwd") != null);
        assertNull(game.shown("sdk7477_account_set_pwd"));
        assertEquals("设置支付密码", text(game, "sdk7477_account_set_pay_code"));

        // No phone yet: the bind page; a wrong code is refused, the one sent binds the phone.
        game.tap("sdk7477_account_bind_phone");
        game.type("sdk7477_bind_phone_phone", game.phone);
        game.tap("sdk7477_bind_phone_get_code");
        game.toast("验证码发送成功");
        String code = game.smsCode(game.phone);
        // The wrong code is chosen to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        game.type("sdk7477_bind_phone_code", code.equals("000000") ? "111111" : "000000");
        game.tap("sdk7477_bind_phone_bind");
        game.toast("验证码错误或已过期");
        game.type("sdk7477_bind_phone_code", code);
        game.tap("sdk7477_bind_phone_bind");
        // After binding, the flow returns to the account page, and tapping the phone entry again
        // now shows the binding page rather than the bind form.
        game.await(() -> game.shown("sdk7477_account_logout") != null);
        game.tap("sdk7477_account_bind_phone");
        // The masked phone keeps the characters before index 3 and those from index 7 on; for an
        // eleven-digit number, that is the first three and the last four digits.
        assertEquals(game.phone.substring(0, 3) + "****" + game.phone.substring(7), text(game, "sdk7477_binding_phone"));
        game.tap("sdk7477_binding_phone_ok");

        // No ID card yet: the real-name form; once bound, the page shows the masked identity.
        game.tap("sdk7477_account_real_name");
        game.type("sdk7477_real_name", "张三丰");
        game.type("sdk7477_real_id_card", Game.ID_CARD);
        game.tap("sdk7477_real_name_bind");
        game.toast("绑定成功");
        game.await(() -> game.shown("sdk7477_account_logout") != null);
        game.tap("sdk7477_account_real_name");
        // The name keeps its first character and stars the rest, so 张三丰 becomes 张**; the ID card
        // shows its first four and last four characters around ten stars.
        assertEquals("姓名：张**", text(game, "sdk7477_realed_name"));
        assertEquals("身份证号：1101**********002X", text(game, "sdk7477_realed_idcard"));
    }

    @Test
    public void anUpgradeBindsAPhoneAndANewPasswordToTheAccount() throws Exception {
        Game game = accountPage();
        game.tap("sdk7477_account_upgrade");
        // A seven-digit number is refused before any code is sent.
        game.type("sdk7477_account_upgrade_phone", "1380013");
        game.tap("sdk7477_account_upgrade_get_code");
        game.toast("请输入正确的手机号码！");

        game.type("sdk7477_account_upgrade_phone", game.phone);
        game.type("sdk7477_account_upgrade_pwd", "upgraded99");
        game.tap("sdk7477_account_upgrade_get_code");
        game.toast("验证码发送成功");
        game.type("sdk7477_account_upgrade_code", game.smsCode(game.phone));
        game.tap("sdk7477_account_upgrade_bind");
        game.toast("绑定成功");
        game.await(() -> game.shown("sdk7477_account_logout") != null);
        // The phone and the new password now log in to the account.
        Object login = game.<LoginNetResult>api(cb -> AccountApi.getInstance().accountLogin(game.activity, game.phone, "upgraded99", cb));
        assertEquals(game.uid, ((LoginNetResult) login).getUid());
    }

    @Test
    public void theAccountWebPageOpensOverHttpsFreshAndKeepsItsLinks() throws Exception {
        Game game = new Game();
        game.login();
        // The account web page is opened straight through SDKActivity with its fragment tag, not
        // through the personal centre.
        game.activity.startActivity(new Intent(game.activity, SDKActivity.class).putExtra("KEY_FRAGMENT_TAG", "AccountWebFragment"));
        game.await(() -> "AccountWebFragment".equals(game.page()));
        WebView web = PaymentPagesTest.webView(game.top().getWindow().getDecorView());
        game.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://test.api.sdk.example/sdk/member?token="));
        // LOAD_DEFAULT means the page is not forced to load from the cache.
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        // A link of the page opens in the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://test.api.sdk.example/sdk/member/phone"));
    }
}
