package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** The pay page's Alipay button and the WeChat H5 pay page, both through the Alipay SDK. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    static SsjjFNProduct product(Game game) {
        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = game.uid;
        product.serverId = "1";
        product.price = "6";
        product.rate = 10;
        product.callbackInfo = "cb";
        product.level = "1";
        product.roleId = "r1";
        product.roleName = "hero";
        product.productId = "p6";
        product.coinName = "60 gems";
        product.productDesc = "60 gems";
        return product;
    }

    @Test
    public void theAlipayButtonsAnswerReachesThePayNotifier() throws Exception {
        Game game = new Game();
        game.login();
        game.adapter.pay(game.activity, product(game), msg -> game.events.add("pay failed: " + msg));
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
}
