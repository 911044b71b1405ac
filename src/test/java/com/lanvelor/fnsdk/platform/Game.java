/*
 * Shared setup of the adapter tests and the example game: a game activity that hands its lifecycle
 * to the FN adapter (built as the FN SDK builds it), the stand-in server, and the device's and
 * player's part: start the activities the SDK asks for (printed as "[device]"), run the main looper,
 * tap and type on the top screen.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.sdk.core.manager.SdkManager;
import app.sdk.core.util.ClickUtil;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.kefu.KefuOption;
import com.game.sdk.ui.FloatBall;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.api.listener.PayNotifier;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import server.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

class Game {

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

    final List<String> events = new ArrayList<>();
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final FNAdapter7477RealName adapter;
    final Activity activity;
    SsjjFNUser user;
    final String name = "t" + Long.toString(System.nanoTime(), 36);
    final String password = "secret123";
    String uid;

    Game() throws Exception {
        this(new FNAdapter7477RealName());
        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser u) {
                user = u;
                events.add("login");
            }

            public void onLoginFailed(String msg) {
                events.add("login failed: " + msg);
            }

            public void onLoginCancel() {
                events.add("login cancelled");
            }

            public void onLogout() {
                events.add("logout");
            }
        });
    }

    /** The device with the game's activity for this adapter; the game sets its own user listener. */
    Game(FNAdapter7477RealName adapter) throws Exception {
        Server.ensureStarted();
        // As on a device, the main thread is named "main" (the pay engine checks it).
        Thread.currentThread().setName("main");
        // The device's zone puts its clock at midday, whatever the hour: from 22:00 to 08:00 a login
        // without an ID card opens the anti-addiction night page. A plain offset, so java.time reads
        // the zone too (the stand-in server's ID-card check).
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // A fresh process: no session and no tap time left by an earlier test of this JVM (the
        // singletons outlive a test, the clock starts again).
        SdkManager sdk = SdkManager.getInstance();
        sdk.setLoggedIn(false);
        sdk.setInitialized(false);
        sdk.setConfig(null);
        sdk.setGameConfig(null);
        sdk.setUserInfo(null);
        sdk.setToken("");
        Field lastClick = ClickUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, SystemClock.elapsedRealtime() - 500);
        FNConfig7477RealName.appId = "7477";
        FNConfig7477RealName.appKey = "0123456789abcdef0123456789abcdef";
        FNConfig7477RealName.tgKey = "tgkey-7477-test";
        this.adapter = adapter;
        GameActivity.adapter = adapter;
        screens.add(Robolectric.buildActivity(GameActivity.class).setup());
        activity = screens.get(0).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    SsjjFNInitListener initListener() {
        return new SsjjFNInitListener() {
            public void onSucceed() {
                events.add("init");
            }

            public void onFailed(String msg) {
                events.add("init failed: " + msg);
            }
        };
    }

    /** init through the adapter; the day's startup bulletin is closed. */
    void init() {
        adapter.init(activity, initListener());
        await(() -> shown("sdk7477_bulletin_text") != null || events.contains("init"));
        if (shown("sdk7477_bulletin_text") != null) {
            tap("sdk_7477_head_close");
        }
        await(() -> events.contains("init") && top() == activity);
    }

    /** A new account on the server (the fixture of a login), as the register page makes it. */
    void register() {
        final List<Object> done = new ArrayList<>();
        AccountApi.getInstance().register(activity, name, password, realname, idcard, new ResultCallback<LoginResult>() {
            public void onSuccess(LoginResult r) {
                done.add(r);
            }

            public void onFailure(String msg) {
                done.add(msg);
            }
        });
        await(() -> !done.isEmpty());
        uid = ((LoginResult) done.get(0)).getUid();
    }

    /** Types the account into the open login page and logs in. */
    void loginOnPage() {
        submitLogin();
        await(() -> user != null);
    }

    /** init, a new account logged in through the login page, its personal notice closed. */
    void login() {
        init();
        register();
        adapter.login(activity);
        loginOnPage();
        await(() -> shown("sdk7477_bulletin_text") != null);
        tap("sdk_7477_head_close");
        await(() -> top() == activity);
    }

    void tap(String idName) {
        await(() -> shown(idName) != null);
        shown(idName).performClick();
        // The login pages take no second tap within 500 ms of the device clock.
        long next = SystemClock.elapsedRealtime() + 500;
        run(300, () -> false);
        run(30000, () -> SystemClock.elapsedRealtime() >= next);
    }

    void type(String idName, String text) {
        await(() -> shown(idName) != null);
        ((TextView) shown(idName)).setText(text);
    }

    /** The first report the server received on this path with these field values (key, value, ...). */
    Map<String, String> report(String path, String... fields) {
        await(() -> find(path, fields) != null);
        return find(path, fields);
    }

    private static Map<String, String> find(String path, String... fields) {
        for (Map<String, String> e : Server.reportEvents()) {
            boolean match = path.equals(e.get("path"));
            for (int i = 0; match && i < fields.length; i += 2) {
                match = fields[i + 1].equals(e.get(fields[i]));
            }
            if (match) {
                return e;
            }
        }
        return null;
    }

    void await(BooleanSupplier condition) {
        run(30000, condition);
        assertTrue("waited in vain; game events: " + events, condition.getAsBoolean());
    }

    /** Runs the main looper (with its clock) and the activities the SDK starts or finishes. */
    void run(long millis, BooleanSupplier until) {
        long end = System.currentTimeMillis() + millis;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The shadow hands out the last started activity first; the device stacks them in start order.
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, i);
            }
            for (Intent intent : started) {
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

    Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The shown view with this id on the top screen, or null. */
    View shown(String idName) {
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

    FloatBall floatBall() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatBall) {
                return (FloatBall) decor.getChildAt(i);
            }
        }
        return null;
    }

    // ---- steps of the page tests

    /** An adult's ID number with a valid check character. */
    static final String ID_CARD = "11010519491231002X";
    /** A phone number of this game's own, bound to no account on the server yet. */
    final String phone = String.format("13%09d", System.nanoTime() % 1000000000L);

    /** Opens the personal centre from the float ball. */
    void personalCentre() {
        await(() -> floatBall() != null);
        floatBall().performClick();
        await(() -> shown("sdk7477_personal_center_grid") != null);
    }

    /** Taps the personal centre's tile with this label. */
    void tile(String label) {
        GridView grid = (GridView) shown("sdk7477_personal_center_grid");
        for (int i = 0; i < grid.getCount(); i++) {
            if (label.equals(((KefuOption) grid.getItemAtPosition(i)).label)) {
                grid.performItemClick(null, i, i);
                run(300, () -> false);
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Whether the personal centre's tile of this label shows the mark of its item (a view id name). */
    boolean tileShows(String label, String mark) {
        GridView grid = (GridView) shown("sdk7477_personal_center_grid");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(id("sdk7477_item_personal_grid_title"))).getText().toString())) {
                return tile.findViewById(id(mark)).isShown();
            }
        }
        return false;
    }

    /** Sets switches of the stand-in server (name, value, ...), which its init answers, until closed. */
    static AutoCloseable switches(String... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            System.setProperty("switch." + nameValues[i], nameValues[i + 1]);
        }
        return () -> {
            for (int i = 0; i < nameValues.length; i += 2) {
                System.clearProperty("switch." + nameValues[i]);
            }
        };
    }

    /** Waits for a toast with this text; the next wait needs a new one. */
    void toast(String text) {
        run(30000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** The outcome of one AccountApi call: its result, or its failure message. */
    <T> Object api(Consumer<ResultCallback<T>> call) {
        final List<Object> done = new ArrayList<>();
        call.accept(new ResultCallback<T>() {
            public void onSuccess(T result) {
                done.add(result == null ? "" : result);
            }

            public void onFailure(String msg) {
                done.add("failed: " + msg);
            }
        });
        await(() -> !done.isEmpty());
        return done.get(0);
    }

    /** The SMS code the stand-in server sent to this phone (it keeps it, since no SMS can leave). */
    String smsCode(String phone) {
        await(() -> server(codes -> ((Map<?, ?>) codes).containsKey(phone), "smsCodes"));
        return server(codes -> ((String[]) ((Map<?, ?>) codes).get(phone))[0], "smsCodes");
    }

    /**
     * Reaches the stand-in server's state: a static field of its Platform class as the system
     * class loader holds it (the one copy that serves), under the lock its requests take.
     */
    static <R> R server(Function<Object, R> read, String field) {
        try {
            Class<?> platform = ClassLoader.getSystemClassLoader().loadClass("server.Platform");
            Field f = platform.getDeclaredField(field);
            f.setAccessible(true);
            synchronized (platform) {
                return read.apply(f.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of an object of the stand-in server. */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The identity register() gives the new account (none by default). */
    String realname = "";
    String idcard = "";

    /** Types the account into the open login page and taps login. */
    void submitLogin() {
        type("sdk7477_login_account_account", name);
        type("sdk7477_login_account_password", password);
        tap("sdk7477_login_account_login");
    }

    /** init, the game's login, and this tab of the login page (its radio button's id). */
    void openLoginTab(String tab) {
        init();
        adapter.login(activity);
        tap(tab);
    }

    /** The phone tab asks the server for a code for this game's phone; the code it sent. */
    String phoneCode() {
        openLoginTab("sdk7477_login_bt_phone");
        type("sdk7477_login_phone_phone", phone);
        tap("sdk7477_login_phone_get_code");
        return smsCode(phone);
    }

    void phoneLogin(String code) {
        type("sdk7477_login_phone_code", code);
        tap("sdk7477_login_phone_login");
    }

    /** The fragment tag of the top screen. */
    String page() {
        return top().getIntent().getStringExtra("KEY_FRAGMENT_TAG");
    }

    String text(String idName) {
        await(() -> shown(idName) != null);
        return ((TextView) shown(idName)).getText().toString();
    }

    /** The game's pay call for a product of this price (yuan) and name; a failure is a game event. */
    void pay(String price, String productName) {
        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = uid;
        product.serverId = "s1";
        product.price = price;
        product.rate = 10;
        product.callbackInfo = "cb";
        product.level = "1";
        product.roleId = "r1";
        product.roleName = "hero";
        product.productId = "p" + price;
        product.coinName = productName;
        product.productDesc = productName;
        adapter.pay(activity, product, msg -> events.add("pay failed: " + msg));
    }

    /** The results the SDK's PayNotifier (the adapter's) hears from now on, recorded on the way. */
    List<String> payResults() {
        final List<String> results = new ArrayList<>();
        final PayNotifier adapterNotifier = SDK7477Notifier.getInstance().getPayNotifier();
        SDK7477Notifier.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String cpOrderId, String extras, String spOrderId) {
                results.add("success");
                adapterNotifier.onSuccess(cpOrderId, extras, spOrderId);
            }

            public void onFailed(String cpOrderId, String msg, String extra) {
                results.add("failed: " + msg);
                adapterNotifier.onFailed(cpOrderId, msg, extra);
            }

            public void onCancel(String cpOrderId) {
                results.add("cancel");
                adapterNotifier.onCancel(cpOrderId);
            }
        });
        return results;
    }
}
