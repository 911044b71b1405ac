package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import app.pay.sdk.constant.status.ErrorCode;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;
import com.ipaynow.plugin.presenter.PayMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The game's pay through the pay page and the in-tree pay engine, which never pays here. */
@RunWith(RobolectricTestRunner.class)
public class PayEngineJobsTest {

    private List<String> results;

    /** A logged-in game whose pay results the SDK's PayNotifier (the adapter's) records on the way. */
    private Game login() throws Exception {
        Game game = new Game();
        game.login();
        results = game.payResults();
        return game;
    }

    /** The game's pay of 6 yuan, then the pay page's button; waits for the result and the game's screen. */
    private void pay(Game game, String productName, String button) {
        game.pay("6", productName);
        game.tap(button);
    }

    private void awaitResult(Game game, int count) {
        game.await(() -> results.size() == count && game.top() == game.activity);
    }

    @Test
    public void bankCardPayReachesTheUnionPayChannelWhichFails() throws Exception {
        Game game = login();
        pay(game, "60 gems", "sdk7477_frag_pay_card");
        awaitResult(game, 1);
        // The voucher came from the engine's server; the UnionPay stand-in finds no UnionPay app.
        assertEquals("failed: 错误码:PE010原因:" + ErrorCode.PE010.getMessage(), results.get(0));
        assertEquals("pay failed: 错误码:PE010原因:" + ErrorCode.PE010.getMessage(), game.events.get(game.events.size() - 1));
        assertEquals(1, game.screens.size());

        // With the UnionPay app, the payer comes back from it without a result: the pay screen
        // still waits a second later, and backing out of it cancels.
        ComponentName unionPay = new ComponentName("com.unionpay", "com.unionpay.PayActivity");
        shadowOf(game.activity.getPackageManager()).addActivityIfNotPresent(unionPay);
        IntentFilter uppay = new IntentFilter(Intent.ACTION_VIEW);
        uppay.addDataScheme("uppay");
        shadowOf(game.activity.getPackageManager()).addIntentFilterForActivity(unionPay, uppay);
        pay(game, "60 gems", "sdk7477_frag_pay_card");
        game.await(() -> game.top() instanceof PayMethodActivity && (Boolean) Game.field(game.top(), "paying"));
        ActivityController<?> payScreen = game.screens.get(game.screens.size() - 1);
        payScreen.pause().stop();
        payScreen.restart().resume();
        game.run(1000, () -> false);
        assertEquals(1, results.size());
        game.top().onBackPressed();
        awaitResult(game, 2);
        assertEquals("cancel", results.get(1));
    }

    @Test
    public void ipaynowWeChatPayNeedsWeChatAndEndsUnpaid() throws Exception {
        System.setProperty("switch.wechat_native_switch", "off");
        try {
            Game game = login();
            pay(game, "60 gems", "sdk7477_frag_pay_wechat");
            awaitResult(game, 1);
            assertEquals("failed: 错误码:PE007原因:" + ErrorCode.PE007.getMessage(), results.get(0));

            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(game.activity.getPackageManager()).installPackage(weChat);
            pay(game, "60 gems", "sdk7477_frag_pay_wechat");
            // The notify screen hands the pay link to WeChat; the payer goes there and comes back unpaid.
            game.await(() -> game.top() instanceof WeChatNotifyActivity
                    && WeChatNotifyActivity.getProgressBar((WeChatNotifyActivity) game.top()).getProgress() == 100);
            ActivityController<?> notifyScreen = game.screens.get(game.screens.size() - 1);
            notifyScreen.pause().stop();
            notifyScreen.restart().resume();
            awaitResult(game, 2);
            assertEquals("cancel", results.get(1));
        } finally {
            System.clearProperty("switch.wechat_native_switch");
        }
    }

    @Test
    public void orderWithoutItsNameStopsInTheEnginesCheck() throws Exception {
        Game game = login();
        pay(game, "", "sdk7477_frag_pay_card");
        awaitResult(game, 1);
        assertEquals("请传入必传参数后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("failed: 错误码:PE001原因:" + ErrorCode.PE001.getMessage(), results.get(0));
        assertTrue(game.events.contains("pay failed: 错误码:PE001原因:" + ErrorCode.PE001.getMessage()));
    }
}
