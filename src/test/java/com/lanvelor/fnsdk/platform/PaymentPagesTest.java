/*
 * Drives a logged-in game through its pay calls and checks what the SDK's pages do with them:
 * which channel buttons the login-time switches leave on the native pay page, a real-name form put
 * before pay, a web pay page whose order the test server holds, and the account page's payment PIN
 * being set and reset. Each test builds its own Game, sets switches only around login, then steps
 * through the screens with tap, type, toast and await. webView is a shared helper that the
 * personal-centre tests also use to find a page's WebView.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.sdk.core.manager.SdkManager;
import app.sdk.fragment.WebFragment;
import app.sdk.net.api.AccountApi;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import sdk.core.PayLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pages of a payment the game asks for, and the payment PIN pages of the account page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPagesTest {

    /** The game's pay call for a product of this price (yuan), as a role of server "s1". */
    private static void pay(Game game, String price) {
        // Logging a role first gives the pay page its server and role labels, which the first test
        // reads back as "server one hero".
        game.adapter.logCreateRole("r1", "hero", "s1", "server one");
        game.pay(price, "钻石");
    }

    @Test
    public void thePayPageShowsTheOrderAndTheChannelsTheSwitchesAllow() throws Exception {
        Game game = new Game();
        // The switches are closed again right after login, yet the pay page still follows them, so
        // their values are taken while login runs.
        try (AutoCloseable off = Game.switches("alipay_switch", "off", "wechat_native_switch", "off", "bankcard_switch", "off")) {
            game.login();
        }
        pay(game, "6");
        // A price of "6" is shown as 6.0 yuan and, on the product line, as 60 of the product.
        assertEquals("6.0元", game.text("sdk7477_frag_pay_money"));
        assertEquals("server one hero 60钻石", game.text("sdk7477_frag_pay_area") + " " + game.text("sdk7477_frag_pay_role")
                + " " + game.text("sdk7477_frag_pay_product"));
        // With alipay and bankcard off, their buttons are absent; wechat_native_switch off still
        // leaves the WeChat button, and the currency button stays.
        assertNull(game.shown("sdk7477_frag_pay_alipay"));
        assertNull(game.shown("sdk7477_frag_pay_card"));
        assertTrue(game.shown("sdk7477_frag_pay_wechat") != null);
        assertTrue(game.shown("sdk7477_frag_pay_currency") != null);
        game.tap("sdk_7477_head_close");
        game.await(() -> game.top() == game.activity);

        // An order the server refuses fails to the game, and the page closes.
        pay(game, "0");
        game.tap("sdk7477_frag_pay_wechat");
        // The await needs both the failure event and the game's own activity on top, so the page
        // has closed as well as reported.
        game.await(() -> game.events.contains("pay failed: 支付金额错误") && game.top() == game.activity);
    }

    @Test
    public void theRealNameFormComesBeforePayWhenTheServerRequiresIt() throws Exception {
        Game game = new Game();
        // With pay_fcm on at login, the pay call opens the real-name form first; the pay page's
        // money and product labels appear only after binding succeeds.
        try (AutoCloseable on = Game.switches("pay_fcm", "on")) {
            game.login();
        }
        pay(game, "6");
        game.type("sdk7477_real_name", "张三丰");
        game.type("sdk7477_real_id_card", Game.ID_CARD);
        game.tap("sdk7477_real_name_bind");
        game.toast("绑定成功");
        assertEquals("6.0元", game.text("sdk7477_frag_pay_money"));
        assertEquals("60钻石", game.text("sdk7477_frag_pay_product"));
        // The bound ID card also ends up in the user info that SdkManager holds.
        assertEquals(Game.ID_CARD, SdkManager.getInstance().getUserInfo().getId_card());
    }

    @Test
    public void webPayOpensTheSignedPayPageOfAnOrderMadeOnTheServer() throws Exception {
        Game game = new Game();
        // With pay_type on at login, pay opens a WebFragment page instead of the native pay page.
        try (AutoCloseable on = Game.switches("pay_type", "on")) {
            game.login();
        }
        List<String> results = game.payResults();
        pay(game, "6");
        game.await(() -> "WebFragment".equals(game.top().getIntent().getStringExtra("KEY_FRAGMENT_TAG")));
        WebView web = webView(game.top().getWindow().getDecorView());
        game.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.pay-service.example/pay/wap?appid=7477&data="));
        // What the web view would show: the server decrypts the request and makes the order.
        String page;
        // The shadowed WebView renders nothing, so the test fetches the URL itself; the reply is
        // the page the server builds once it has made the order.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher order = Pattern.compile("订单号：(\\d+)</p><p>商品：钻石</p><p>金额：6元").matcher(page);
        assertTrue(page, order.find());
        // Game.server searches the test server's orders for the id captured above and returns that
        // order's uid, which must be the logged-in player's.
        assertEquals(game.uid, Game.server(orders -> {
            for (Object o : (Iterable<?>) orders) {
                if (order.group(1).equals(Game.field(o, "id"))) {
                    return Game.field(o, "uid");
                }
            }
            return null;
        }, "orders"));

        // Its Alipay link ends on the stand-in's error page; the page's close button fails the pay.
        Matcher alipay = Pattern.compile("href=\"([^\"]*channel=alipay)\"").matcher(page);
        assertTrue(page, alipay.find());
        // Reporting the Alipay link as a finished page, then sending pay_win_close through the
        // page's Android bridge, closes the page with a failure whose message is empty.
        shadowOf(web).getWebViewClient().onPageFinished(web, alipay.group(1));
        ((WebFragment.JsBridge) shadowOf(web).getJavascriptInterface("Android")).runOnAndroidJavaScript("pay_win_close");
        game.await(() -> results.size() == 1 && game.top() == game.activity);
        assertEquals("failed: ", results.get(0));
        assertEquals("pay failed: ", game.events.get(game.events.size() - 1));

        // Back before any result is a cancel.
        pay(game, "30");
        game.await(() -> "WebFragment".equals(game.top().getIntent().getStringExtra("KEY_FRAGMENT_TAG")));
        game.top().onBackPressed();
        game.await(() -> results.size() == 2 && game.top() == game.activity);
        // Results build up over the test, so the earlier failure stays first.
        assertEquals(Arrays.asList("failed: ", "cancel"), results);

        // A pay called with the application's context opens the page all the same.
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        OrderInfo info = new OrderInfo();
        info.setAmount(6);
        // PayLauncher is called directly here, bypassing game.pay, with a role that holds only
        // server s1 and an amount of 6; a third result arrives once back cancels it.
        PayLauncher.getInstance().pay(game.activity.getApplicationContext(), role, info);
        game.await(() -> "WebFragment".equals(game.page()));
        game.top().onBackPressed();
        game.await(() -> results.size() == 3 && game.top() == game.activity);
    }

    @Test
    public void aPaymentPinIsSetFromTwoEqualEntriesAndResetBySmsCode() throws Exception {
        Game game = new Game();
        game.login();
        // Resetting needs a bound phone.
        game.<String>api(cb -> AccountApi.getInstance().sendSmsCode(game.activity, "phonebind", game.phone, "", cb));
        game.<String>api(cb -> AccountApi.getInstance().bindPhone(game.activity, SdkManager.getInstance().getToken(), game.phone,
                game.smsCode(game.phone), cb));
        game.personalCentre();
        game.tile("账号");
        game.tap("sdk7477_account_set_pay_code");
        game.type("sdk7477_frag_set_pay_code_1", "135790");
        game.type("sdk7477_frag_set_pay_code_2", "135791");
        game.tap("sdk7477_frag_set_pay_code_submit");
        // Entries 135790 and 135791 differ in the last digit, so submit is refused with the
        // mismatch toast and no PIN is set.
        game.toast("两次输入支付密码不一致！");
        game.type("sdk7477_frag_set_pay_code_2", "135790");
        game.tap("sdk7477_frag_set_pay_code_submit");
        game.toast("设置成功");
        game.tap("sdk_7477_head_close");
        game.tile("账号");
        // Once a PIN exists, the same button's label changes from set to modify, and tapping it
        // opens the SMS reset page instead of the set page.
        assertEquals("修改支付密码", game.text("sdk7477_account_set_pay_code"));

        game.tap("sdk7477_account_set_pay_code");
        game.type("sdk7477_frag_pay_code_forget_phone", game.phone);
        game.tap("sdk7477_frag_pay_code_forget_get_code");
        game.toast("验证码发送成功");
        game.type("sdk7477_frag_pay_code_forget_code", game.smsCode(game.phone));
        game.type("sdk7477_frag_pay_code_forget_pay_code", "246802");
        game.tap("sdk7477_frag_pay_code_forget_update");
        game.await(() -> game.shown("sdk7477_account_logout") != null);
        // checkSecPassword on the server confirms that the new PIN 246802 replaced 135790.
        assertEquals("验证成功", game.<String>api(cb -> AccountApi.getInstance().checkSecPassword(game.activity, "246802", cb)));
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, checking a view
     * before its children; a leaf that is not a WebView, or a tree with none, gives null.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
