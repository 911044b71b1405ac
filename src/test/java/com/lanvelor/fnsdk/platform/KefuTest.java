/*
 * Tests the personal centre's customer service page after a login: the long press on its QR code
 * with and without a configured URL, the QQ group link, and the web page behind its service entry.
 * The test reaches the page twice, first from the personal centre's tile and then from the float
 * ball. It blanks the game config's QR URL for the first visit and restores it, so only the second
 * visit has a code to save. Each outcome is read from a toast, the next started activity or the
 * WebView shadow.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.core.manager.SdkManager;
import app.ui.kefu.KefuOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's customer service page. */
@RunWith(RobolectricTestRunner.class)
public class KefuTest {

    @Test
    public void theCustomerServicePageSavesItsQrCodeAndOpensItsQqGroupAndItsWebPage() throws Exception {
        Game game = new Game();
        game.login();
        // With no QR code in the config, a long press on its place saves nothing.
        String qrUrl = SdkManager.getInstance().getGameConfig().getQrcode_url();
        // With the URL blanked before the page opens, the image has nothing to save; the original
        // stays in qrUrl.
        SdkManager.getInstance().getGameConfig().setQrcode_url("");
        game.personalCentre();
        game.tile("客服");
        game.await(() -> game.shown("sdk7477_kefu_qrcode") != null);
        // Cleared so that a toast from an earlier step cannot pass as the long press's.
        ShadowToast.reset();
        game.shown("sdk7477_kefu_qrcode").performLongClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Restored before the page is built again below, so that the next visit has a code to
        // load.
        SdkManager.getInstance().getGameConfig().setQrcode_url(qrUrl);
        // Two closes, one for each page opened above, lead back to the game activity.
        game.tap("sdk_7477_head_close");
        game.tap("sdk_7477_head_close");
        game.await(() -> game.top() == game.activity);

        game.await(() -> game.floatBall() != null);
        game.floatBall().performClick();
        game.await(() -> game.shown("sdk7477_personal_center_grid") != null);
        GridView grid = (GridView) game.shown("sdk7477_personal_center_grid");
        // The customer service tile's position is found by its label in the grid adapter, so a
        // change in tile order does not matter; the loop only ends when that label is found.
        int kefu = 0;
        while (!"客服".equals(((KefuOption) grid.getAdapter().getItem(kefu)).label)) {
            kefu++;
        }
        grid.performItemClick(null, kefu, kefu);
        game.await(() -> game.shown("sdk7477_kefu_qq_group") != null);
        assertEquals("演示游戏玩家群", ((TextView) game.shown("sdk7477_kefu_qq_group")).getText().toString());

        // The QR code comes from the server; a long press saves it to the gallery.
        ImageView qrCode = (ImageView) game.shown("sdk7477_kefu_qrcode");
        // The long press waits until the server image is bound, since a press on an empty view
        // saves nothing, as the first visit showed.
        game.await(() -> qrCode.getDrawable() != null);
        qrCode.performLongClick();
        game.run(300, () -> false);
        assertEquals("二维码图片保存成功", ShadowToast.getTextOfLatestToast());

        game.shown("sdk7477_kefu_qq_group").performClick();
        Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The config's qq_url holds a key after "&&&"; the intent must end with that key behind
        // "&k=", URL-encoded as %26k%3D, and the key must be 32 characters long.
        String key = SdkManager.getInstance().getGameConfig().getQq_url().split("&&&")[1];
        assertTrue(qq.getDataString(), qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url=")
                && qq.getDataString().endsWith("%26k%3D" + key) && key.length() == 32);

        // Its customer service entry opens the service's web page; a link there (past the Alipay
        // SDK's look for its own pay URLs) stays in the page.
        game.tap("sdk7477_kefu_kefu");
        game.await(() -> game.shown("sdk7477_frag_web_container") != null);
        WebView web = (WebView) ((ViewGroup) game.shown("sdk7477_frag_web_container")).getChildAt(0);
        assertEquals("https://api.m.gamecenter.example/page/kf", shadowOf(web).getLastLoadedUrl());
        // A false return means the WebView client leaves the link to the WebView itself and does
        // not hand it elsewhere.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.m.gamecenter.example/page/home"));
    }
}
