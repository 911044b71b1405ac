/*
 * Example game: does what the FN host does with this SDK's adapter and no more. It creates the
 * adapter as the FN SDK would (its constructor is package-private, hence this package), sets a user
 * listener, calls init and, when init succeeds, login; then pay, logout, login again and exit. Each
 * callback the game receives is printed as "[game]".
 *
 * Run, from /work/main, under Robolectric against the stand-in server (started here):
 *     mvn -q -B test -Dtest=ExampleGame
 * There is no device and no player. The tests' Game (src/test/java, same package) plays the device,
 * printed as "[device]": it configures the app the stand-in server knows, starts the game's activity,
 * which hands its lifecycle to the adapter, and the activities the SDK asks for. This class plays
 * the player, printed as "[player]": it taps the SDK's pages.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    private Game game;

    private void game(String event) {
        game.events.add(event);
        System.out.println("[game] " + event);
    }

    @Test
    public void play() throws Exception {
        // The FN SDK creates the adapter; the game's activity starts and hands it its lifecycle.
        final FNAdapter7477RealName adapter = new FNAdapter7477RealName();
        game = new Game(adapter);
        final Activity activity = game.activity;
        final List<String> events = game.events;

        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser user) {
                game("login succeeded: uid=" + user.uid + " name=" + user.name + " ext=" + user.ext);
            }

            public void onLoginFailed(String msg) {
                game("login failed: " + msg);
            }

            public void onLoginCancel() {
                game("login cancelled");
            }

            public void onLogout() {
                game("logout");
            }
        });
        adapter.init(activity, new SsjjFNInitListener() {
            public void onSucceed() {
                game("init succeeded");
                adapter.login(activity);
            }

            public void onFailed(String msg) {
                game("init failed: " + msg);
            }
        });

        // init: the day's startup bulletin (if the server has one), then the login page.
        closeBulletin("close the startup bulletin", () -> game.shown("sdk7477_login_bt_register") != null);
        game.await(() -> events.contains("init succeeded") && game.shown("sdk7477_login_bt_register") != null);
        String name = "demo" + (System.currentTimeMillis() % 100000);
        String password = "demo123456";
        player("open the register tab", "sdk7477_login_bt_register");
        game.type("sdk7477_login_account_account", name);
        game.type("sdk7477_login_account_psd", password);
        player("register " + name, "sdk7477_login_account_register");
        player("log in from the new-account page", "sdk7477_get_account_login");
        game.await(() -> events.get(events.size() - 1).startsWith("login"));
        closeBulletin("close the personal notice", () -> game.top() == activity);

        // Back in the game: the float ball opens the personal centre.
        game.await(() -> game.top() == activity && game.floatBall() != null);
        System.out.println("[player] tap the float ball");
        game.floatBall().performClick();
        player("close the personal centre", "sdk_7477_head_close");
        game.await(() -> game.top() == activity);

        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = name;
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
        adapter.pay(activity, product, new SsjjFNPayListener() {
            public void onFailed(String msg) {
                game("pay failed: " + msg);
            }
        });
        player("pay by bank card", "sdk7477_frag_pay_card");
        game.await(() -> events.get(events.size() - 1).startsWith("pay"));

        adapter.logout(activity);
        game.await(() -> events.contains("logout") && game.shown("sdk7477_login_bt_account") != null);
        player("open the account tab", "sdk7477_login_bt_account");
        game.type("sdk7477_login_account_account", name);
        game.type("sdk7477_login_account_password", password);
        player("log in as " + name, "sdk7477_login_account_login");
        game.await(() -> events.get(events.size() - 1).startsWith("login"));

        adapter.exit(new SsjjFNExitListener() {
            public void onCompleted() {
                game("exit completed");
            }
        });
        // Confirming would end the process (System.exit), so the player goes back to the game.
        game.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View back = dialog.findViewById(game.id("sdk7477_dialog_message_close"));
        System.out.println("[player] exit dialog: tap " + ((TextView) back).getText());
        back.performClick();
        game.run(500, () -> false);
    }

    // ---------------------------------------------------------------- the player

    private void player(String what, String idName) {
        game.await(() -> game.shown(idName) != null);
        System.out.println("[player] " + what);
        game.tap(idName);
    }

    /** Closes a bulletin page if one shows before the next screen does. */
    private void closeBulletin(String what, BooleanSupplier next) {
        game.await(() -> game.shown("sdk7477_bulletin_text") != null || next.getAsBoolean());
        if (game.shown("sdk7477_bulletin_text") != null) {
            player(what, "sdk_7477_head_close");
        }
    }
}
