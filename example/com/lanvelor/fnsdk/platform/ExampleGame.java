/*
 * Example game: does what the FN host does with this SDK's adapter and no more. It creates the
 * adapter as the FN SDK would (its constructor is package-private, hence this package), hands it
 * the game activity's lifecycle, sets a user listener, calls init and, when init succeeds, login;
 * then pay, logout, login again and exit. Each callback the game receives is printed as "[game]".
 *
 * Run, from /work/main, under Robolectric against the stand-in server (started here):
 *     mvn -q -B test -Dtest=ExampleGame
 * There is no device and no player, so the class also plays both, printed as "[device]" and
 * "[player]": it starts the activities the SDK asks for and taps the SDK's pages.
 */
package com.lanvelor.fnsdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.ui.FloatBall;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's activity; like the FN SDK, it hands its lifecycle to the adapter. */
    public static class GameActivity extends Activity {
        static FNAdapter7477RealName adapter;

        @Override
        protected void onResume() {
            super.onResume();
            adapter.onResume();
        }

        @Override
        protected void onPause() {
            adapter.onPause();
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            adapter.onDestroy();
            super.onDestroy();
        }
    }

    private final List<String> events = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private void game(String event) {
        events.add(event);
        System.out.println("[game] " + event);
    }

    @Test
    public void play() throws Exception {
        server.Server.ensureStarted();
        // The integrator's configuration: the app the stand-in server knows.
        FNConfig7477RealName.appId = "7477";
        FNConfig7477RealName.appKey = "0123456789abcdef0123456789abcdef";
        FNConfig7477RealName.tgKey = "tgkey-7477-test";

        // The FN SDK creates the adapter and the game's activity starts.
        final FNAdapter7477RealName adapter = new FNAdapter7477RealName();
        GameActivity.adapter = adapter;
        screens.add(Robolectric.buildActivity(GameActivity.class).setup());
        final Activity activity = screens.get(0).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);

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
        closeBulletin("close the startup bulletin", () -> shown("sdk7477_login_bt_register") != null);
        await(() -> events.contains("init succeeded") && shown("sdk7477_login_bt_register") != null);
        String name = "demo" + (System.currentTimeMillis() % 100000);
        String password = "demo123456";
        player("open the register tab", "sdk7477_login_bt_register");
        type("sdk7477_login_account_account", name);
        type("sdk7477_login_account_psd", password);
        player("register " + name, "sdk7477_login_account_register");
        player("log in from the new-account page", "sdk7477_get_account_login");
        await(() -> events.get(events.size() - 1).startsWith("login"));
        closeBulletin("close the personal notice", () -> top() == activity);

        // Back in the game: the float ball opens the personal centre.
        await(() -> top() == activity && floatBall(activity) != null);
        System.out.println("[player] tap the float ball");
        floatBall(activity).performClick();
        player("close the personal centre", "sdk_7477_head_close");
        await(() -> top() == activity);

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
        await(() -> events.get(events.size() - 1).startsWith("pay"));

        adapter.logout(activity);
        await(() -> events.contains("logout") && shown("sdk7477_login_bt_account") != null);
        player("open the account tab", "sdk7477_login_bt_account");
        type("sdk7477_login_account_account", name);
        type("sdk7477_login_account_password", password);
        player("log in as " + name, "sdk7477_login_account_login");
        await(() -> events.get(events.size() - 1).startsWith("login"));

        adapter.exit(new SsjjFNExitListener() {
            public void onCompleted() {
                game("exit completed");
            }
        });
        // Confirming would end the process (System.exit), so the player goes back to the game.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View back = dialog.findViewById(id("sdk7477_dialog_message_close"));
        System.out.println("[player] exit dialog: tap " + ((TextView) back).getText());
        back.performClick();
        run(500, () -> false);
    }

    // ---------------------------------------------------------------- device and player

    private void player(String what, String idName) {
        await(() -> shown(idName) != null);
        System.out.println("[player] " + what);
        shown(idName).performClick();
        run(300, () -> false);
    }

    /** Closes a bulletin page if one shows before the next screen does. */
    private void closeBulletin(String what, BooleanSupplier next) {
        await(() -> shown("sdk7477_bulletin_text") != null || next.getAsBoolean());
        if (shown("sdk7477_bulletin_text") != null) {
            player(what, "sdk_7477_head_close");
        }
    }

    private void type(String idName, String text) {
        await(() -> shown(idName) != null);
        ((TextView) shown(idName)).setText(text);
    }

    private void await(BooleanSupplier condition) {
        run(30000, condition);
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the game waited in vain; events so far: " + events);
        }
    }

    /** Runs the main looper (with its clock) and the activities the SDK starts or finishes. */
    private void run(long millis, BooleanSupplier until) {
        long end = System.currentTimeMillis() + millis;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String cls = intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
                System.out.println("[device] start " + cls + " " + intent.getStringExtra("KEY_FRAGMENT_TAG"));
                if (intent.getComponent() != null && !cls.equals(GameActivity.class.getName())) {
                    screens.get(screens.size() - 1).pause();
                    try {
                        screens.add(Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup());
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            for (int i = screens.size() - 1; i > 0; i--) {
                ActivityController<? extends Activity> c = screens.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == screens.size() - 1;
                    if (wasTop) {
                        c.pause();
                    }
                    c.stop().destroy();
                    screens.remove(i);
                    if (wasTop) {
                        screens.get(screens.size() - 1).resume();
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private int id(String name) {
        Activity a = top();
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** The shown view with this id on the top screen, or null. */
    private View shown(String idName) {
        return find(top().getWindow().getDecorView(), id(idName));
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static FloatBall floatBall(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatBall) {
                return (FloatBall) decor.getChildAt(i);
            }
        }
        return null;
    }
}
