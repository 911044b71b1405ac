package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay page's Alipay button and the WeChat H5 pay page, both through the Alipay SDK. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    @Test
    public void theAlipayButtonsAnswerReachesThePayNotifier() throws Exception {
        Game game = new Game();
        game.login();
        game.pay("6", "60 gems");
        game.await(() -> game.shown("sdk7477_frag_pay_alipay") != null);
        // A device that has been up for a minute: the Alipay SDK refuses a request that follows
        // its previous one (the first one: boot) within seconds of the device clock, as repeated.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        game.tap("sdk7477_frag_pay_alipay");
        // PayTask.payV2 finds none of Alipay's servers (the hosts file names none of them).
        // Its answer reaches the PayNotifier, whose FN side tells the game; the pay page closes.
        game.await(() -> game.events.contains("pay failed: 4000") && game.top() == game.activity);
        game.run(1000, () -> false);
        assertEquals(Arrays.asList("init", "login", "pay failed: 4000"), game.events);
    }

    @Test
    public void theWechatH5PageShowsItsResultButtonsAfterItsWeixinStepAndItsConfirmSendsThePayLog() throws Exception {
        Game game = new Game();
        game.login();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.activity.getPackageManager()).installPackage(wechat);
        game.pay("6", "60 gems");
        game.tap("sdk7477_frag_pay_wechat");
        game.await(() -> game.shown("sdk7477_wxweb") != null);
        WebView web = (WebView) game.shown("sdk7477_wxweb");
        ShadowWebView browser = shadowOf(web);
        // The device's browser engine loads the pay URL with its Referer; the page's script goes
        // on to WeChat's pay URL.
        String url = browser.getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Referer", browser.getLastAdditionalHttpHeaders().get("Referer"));
        String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher next = Pattern.compile("location.href=\"(weixin://wap/pay\\?[^\"]+)\"").matcher(page);
        assertTrue(page, next.find());
        assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(web, next.group(1)));
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWechat.getAction());
        assertEquals(next.group(1), toWechat.getDataString());

        // Back from WeChat, the player confirms: the pay log goes out and the page closes.
        game.tap("result_confirm");
        game.report("mtj/pay/pay_log_fix", "orderid", Uri.parse(url).getQueryParameter("order_id"), "paymoney", "6.0",
                "signOk", "true");
        game.await(() -> game.top() == game.activity);
    }
}
