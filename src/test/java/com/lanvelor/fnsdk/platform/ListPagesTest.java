/*
 * Covers the personal centre's list pages after a login: paged coin history, vouchers and their
 * unread mark, gift bags and their codes, and paid and unpaid pay records. Orders are made through
 * AccountApi.beginPay as the pay page makes them. paid() then uses reflection on the server's own
 * order and account objects to mark an order paid and, for a coin product, credit and log the
 * coins. Row text is read through helpers that resolve ids by name and return null for a view that
 * is absent, so an assertion can tell a missing view from an empty one.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cash.CashFragment;
import app.currency.CurrencyTabFragment;
import app.currency.PurchasedCurrencyFragment;
import app.sdk.core.manager.SdkManager;
import app.sdk.core.util.ClickUtil;
import app.sdk.fragment.PersonalCenterFragment;
import app.sdk.net.api.AccountApi;
import com.lanrenia.sdk.net.bean.CardBean;
import com.lanrenia.sdk.net.bean.CoinBean;
import com.lanrenia.sdk.net.bean.PayBean;
import com.lanrenia.sdk.widget.LoadListView;
import sdk.core.NoticeStore;
import sdk.ui.adapter.GiftAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The personal centre's lists: coin history, vouchers, gift bags and pay records. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    @Test
    public void theCoinHistoryLoadsItsSecondPageAtTheBottom() throws Exception {
        Game game = new Game();
        game.login();
        // Eleven paid coin orders of 6 give a balance of 66, and one entry more than a first page
        // of ten holds, so there is a second page.
        for (int i = 0; i < 11; i++) {
            paid(order(game, "6手游币", 6, "1", "coin_6"));
        }
        game.personalCentre();
        game.tap("sdk7477_personal_center_currency_num");
        // 66.0 is eleven credits of 6, added as doubles by paid().
        game.await(() -> "手游币:66.0".equals(text(game.shown("currency_num"))));
        LoadListView list = (LoadListView) game.shown("sdk7477_list_view");
        // Ten rows and the footer; scrolled to the bottom and settled, the list asks for page 2.
        game.await(() -> list.getCount() == 11);
        // Selecting the last position, letting it settle, then sending an idle scroll state is
        // what makes the list treat itself as scrolled to the bottom.
        list.setSelection(10);
        game.run(500, () -> false);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 adds its one entry, giving 12, and the loading flag has to be clear again.
        game.await(() -> list.getCount() == 12 && !list.loading);
        game.run(500, () -> false);
        // The list keeps to its bottom: the oldest entry, above the footer.
        View last = list.getChildAt(list.getChildCount() - 2);
        // The oldest entry is the first recharge: +6 through 支付宝, leaving a balance of 6.
        assertEquals("+6 支付宝 余额：6", text(last, "item_consume") + " " + text(last, "item_title") + " " + text(last, "item_balance"));
        assertTrue(text(last, "item_time").startsWith(today()));

        // Its view made anew (detached and attached again), the page starts again from page 1.
        FragmentManager tabs = ((FragmentActivity) game.top()).getSupportFragmentManager()
                .findFragmentByTag(CurrencyTabFragment.class.getName()).getChildFragmentManager();
        Fragment purchased = tabs.findFragmentByTag(PurchasedCurrencyFragment.class.getName());
        // Detach and attach rebuild the fragment's view while keeping the same fragment; commitNow
        // applies each at once, so the attach comes after a finished detach.
        tabs.beginTransaction().detach(purchased).commitNow();
        tabs.beginTransaction().attach(purchased).commitNow();
        // Back to 11, ten rows and the footer: only page 1 is loaded.
        game.await(() -> ((ListView) game.shown("sdk7477_list_view")).getCount() == 11);
    }

    @Test
    public void aVoucherIsMarkedReadOnceTappedAndStaysReadOnTheNextLoad() throws Exception {
        Game game = new Game();
        game.login();
        game.personalCentre();
        // Before anything is opened, the voucher tile carries the new-item mark.
        game.await(() -> game.tileShows("代金券", "sdk7477_item_tips_new"));
        game.tile("代金券");
        game.await(() -> game.shown("sdk7477_frag_cash_list") != null && rows(game, "sdk7477_frag_cash_list") == 1);
        ListView list = (ListView) game.shown("sdk7477_frag_cash_list");
        // The only voucher: 5 off, usable from 30, titled 新人代金券.
        assertEquals("5 满30可用 新人代金券", text(list.getChildAt(0), "sdk7477_item_cash_money") + " "
                + text(list.getChildAt(0), "sdk7477_item_cash_condition") + " " + text(list.getChildAt(0), "sdk7477_item_cash_title"));
        game.tap("sdk_7477_head_close");

        // A tap without a coin opens the coin recharge page, which a blanked colour stops; chosen
        // for a coin below its minimum, the voucher is refused, and marked read all the same.
        PersonalCenterFragment centre = (PersonalCenterFragment) ((FragmentActivity) game.top()).getSupportFragmentManager()
                .findFragmentByTag(PersonalCenterFragment.class.getName());
        GameSessionTest.Starter starter = new GameSessionTest.Starter();
        centre.navigateTo(starter);
        game.run(300, () -> false);
        CoinBean coin = new CoinBean();
        coin.money = 6;
        // A coin of 6 is below the voucher's 30 minimum, so choosing the voucher has to be
        // refused.
        starter.startForResult(CashFragment.newInstance(coin), 7477);
        game.await(() -> game.shown("sdk7477_frag_cash_list") != null && rows(game, "sdk7477_frag_cash_list") == 1);
        ((ListView) game.shown("sdk7477_frag_cash_list")).performItemClick(null, 0, 0);
        game.toast("当前代金卷不满足使用条件");
        assertTrue(game.shown("sdk7477_frag_cash_list") != null);
        // Nothing came back to the starter from the refused choice.
        assertNull(starter.data);
        game.top().onBackPressed();
        game.top().onBackPressed();
        game.await(() -> game.shown("sdk7477_personal_center_grid") != null);
        // The refused tap still cleared the new mark.
        game.await(() -> !game.tileShows("代金券", "sdk7477_item_tips_new"));

        game.tap("sdk_7477_head_close");
        game.await(() -> game.top() == game.activity);
        game.personalCentre();
        // Opened again from the game, the centre reloads the voucher list; after a further 1.5 s
        // the mark is still off, so the read state outlasts the reload.
        game.await(() -> NoticeStore.getInstance().getCashList().size() == 1);
        game.run(1500, () -> false);
        assertFalse(game.tileShows("代金券", "sdk7477_item_tips_new"));
    }

    @Test
    public void aGiftBagIsClaimedOnceAndItsCodeListed() throws Exception {
        Game game = new Game();
        game.login();
        game.personalCentre();
        game.tile("礼包");
        game.await(() -> "新手礼包".equals(text(game.shown("sdk7477_item_gift_title"))));
        game.tap("sdk7477_item_gift_get");
        game.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.findViewById(game.id("sdk7477_dialog_gift_code")));
        // The code appears after the 礼包兑换码 label as twelve capital letters or digits.
        assertTrue(code, code.matches("礼包兑换码：[A-Z0-9]{12}"));
        dialog.findViewById(game.id("sdk_7477_head_close")).performClick();

        // "Mine" lists the claimed bag; a tap shows its code again.
        secondTab(game, "sdk7477_gift_group");
        game.await(() -> "新手礼包".equals(text(game.shown("sdk7477_item_gift_title"))));
        ((ListView) game.shown("sdk7477_list_view")).performItemClick(null, 0, 0);
        // A new dialog object, not the one closed above, shows the same code.
        game.await(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(code, text(ShadowDialog.getLatestDialog().findViewById(game.id("sdk7477_dialog_gift_code"))));
        ShadowDialog.getLatestDialog().dismiss();
        // The bag's row, rebound before its logo comes to a card with no logo and no expiry,
        // shows no date and keeps the default picture.
        CardBean plain = new CardBean();
        // No logo and a null expired_time: the rebound row should show an empty time and keep the
        // default picture.
        plain.get_time = "1700000000";
        plain.expired_time = null;
        CardBean bag = (CardBean) ((ListView) game.shown("sdk7477_list_view")).getItemAtPosition(0);
        GiftAdapter mine = new GiftAdapter(Arrays.asList(bag, plain), game.top(), 291);
        // The row built for position 0 is passed as convertView for position 1, so the bag's row
        // is rebound to the plain card before the bag's logo can load within the 1000 ms run.
        View row = mine.getView(1, mine.getView(0, null, null), null);
        game.run(1000, () -> false);
        assertEquals("", text(row, "sdk7477_item_gift_time"));
        ImageView photo = row.findViewById(game.id("sdk7477_item_gift_photo"));
        // The photo must hold the very bitmap instance ClickUtil returns as its default.
        assertSame(ClickUtil.getDefaultBitmap(game.top()), ((BitmapDrawable) photo.getDrawable()).getBitmap());
        ((RadioGroup) game.shown("sdk7477_gift_group")).getChildAt(0).performClick();
        game.run(300, () -> false);
        // Back on the first tab, a second claim of the same bag is refused with 您已领取过该礼包.
        game.tap("sdk7477_item_gift_get");
        game.toast("您已领取过该礼包");
    }

    @Test
    public void payRecordsListPaidAndUnpaidOrders() throws Exception {
        Game game = new Game();
        game.login();
        // One order of 6 is paid and one of 30 left unpaid; neither has a coin_ product, so paid()
        // credits no coins.
        paid(order(game, "60钻石", 6, "0", ""));
        order(game, "300钻石", 30, "0", "");
        game.personalCentre();
        game.tap("sdk7477_personal_center_pay_record");
        game.await(() -> "60钻石".equals(text(game.shown("item_title"))));
        assertEquals("+6", text(game.shown("item_consume")));
        assertTrue(text(game.shown("item_time")).startsWith(today()));
        // A paid row shows +money and has no feedback button.
        assertNull(game.shown("item_feedback"));

        secondTab(game, "group");
        game.await(() -> "300钻石".equals(text(game.shown("item_title"))));
        // An unpaid row shows -money, and its feedback button opens the customer service web page.
        assertEquals("-30", text(game.shown("item_consume")));
        game.tap("item_feedback");
        game.await(() -> "WebFragment".equals(game.top().getIntent().getStringExtra("KEY_FRAGMENT_TAG")));
        assertEquals("https://api.m.gamecenter.example/page/kf", game.top().getIntent().getStringExtra("KEY_FRAGMENT_WEB_URL"));
    }

    // ---- helpers

    /** An order made on the server as the pay page makes it (pay way "1": a coin recharge). */
    private static String order(Game game, String goods, int money, String payWay, String product) {
        // The cp order id includes System.nanoTime, so orders placed in a loop each get their own
        // id.
        Object bean = game.<PayBean>api(cb -> AccountApi.getInstance().beginPay(game.activity, SdkManager.getInstance().getToken(),
                "7477", "1", money, "alipay", payWay, "cp" + System.nanoTime(), goods, "", "", "", product, cb));
        return ((PayBean) bean).getOrder_id();
    }

    /**
     * The billing channel's part, which the stand-in never plays: the order becomes paid, and a
     * coin recharge credits its coins and logs them as the server logs coins.
     */
    private static void paid(String orderId) {
        // Game.server hands the server's "orders" list to the lambda; each order whose id matches
        // is set paid.
        Game.server(orders -> {
            for (Object o : (List<?>) orders) {
                if (orderId.equals(Game.field(o, "id"))) {
                    set(o, "paid", true);
                    // Only a coin_ product credits coins: the account under the order's uid gets
                    // the money added as a double, e.g. the first 6 recharge in the coin history
                    // test leaves 6.0.
                    if (Game.field(o, "productId").toString().startsWith("coin_")) {
                        Object a = Game.server(accounts -> ((Map<?, ?>) accounts).get(Game.field(o, "uid")), "accounts");
                        set(a, "coins", (double) Game.field(a, "coins") + (double) Game.field(o, "money"));
                        try {
                            // logCoins is a private static method of the class that encloses the
                            // order type, looked up by its exact parameter types and invoked with
                            // a null target, 1, the goods, the money and 支付宝.
                            Method log = o.getClass().getDeclaringClass().getDeclaredMethod("logCoins",
                                    a.getClass(), int.class, String.class, double.class, String.class);
                            log.setAccessible(true);
                            log.invoke(null, a, 1, Game.field(o, "goods"), Game.field(o, "money"), "支付宝");
                        } catch (ReflectiveOperationException e) {
                            // A failed reflection step fails the test and is not passed over.
                            throw new AssertionError(e);
                        }
                    }
                }
            }
            // The lambda's return value is not used by this caller.
            return null;
        }, "orders");
    }

    /**
     * Writes a field by name as declared on the object's own class; a field declared only on a
     * superclass is not found and fails the test.
     */
    private static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The date on the device, in the form the lists show it. */
    private static String today() {
        // The pattern ends in a space, so startsWith matches the date and the space before the
        // time the rows add.
        return new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
    }

    private static void secondTab(Game game, String group) {
        // Waits for the radio group, clicks its second child, then lets the tab switch run.
        game.await(() -> game.shown(group) != null);
        ((RadioGroup) game.shown(group)).getChildAt(1).performClick();
        game.run(300, () -> false);
    }

    private static String text(View v) {
        // A missing view gives null, not an empty string.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String text(View row, String idName) {
        // The id is resolved by name in the row's own package, so a name with no resource gives 0
        // and a null view.
        return text(row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName())));
    }

    private static int rows(Game game, String list) {
        // Counts laid-out child views, not adapter items, so it is the number of rows on screen.
        return ((ListView) game.shown(list)).getChildCount();
    }
}
