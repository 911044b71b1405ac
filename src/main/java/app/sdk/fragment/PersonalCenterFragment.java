/*
 * Builds the account center: an account line, coin balance and recharge entries, a rotating
 * bulletin strip and a three-column grid of entries chosen by SdkManager config flags. initViews
 * wires the views, registers a coin-change receiver, builds the grid through initNavItems and
 * NavGridAdapter, requests the coin balance and starts a one-second task that calls refreshBadges.
 * refreshBadges also runs when NoticeStore finishes loading bulletins or coupons. It rewrites the
 * flags on the shared noticeItem and couponItem entries and tells the adapter to redraw. onDestroy
 * stops the repeating task and unregisters the receiver.
 */
package app.sdk.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.BulletinBean;
import com.lanrenia.sdk.net.bean.CashBean;
import com.lanrenia.sdk.net.bean.CoinBean;
import com.lanrenia.sdk.net.bean.MobileCoinBean;
import com.lanrenia.sdk.ui.SDKActivity;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.config.ConfigReader;
import app.sdk.core.manager.SdkManager;
import app.ui.base.BaseFragment;
import app.ui.base.TitledFragment;
import app.ui.kefu.KefuFragment;
import app.ui.kefu.KefuOption;
import app.account.security.AccountFragment;
import app.cash.CashFragment;
import app.currency.CurrencyTabFragment;
import app.meldelor.MeldeLorFragment;
import app.notice.NoticeFragment;
import app.sdk.core.ui.kefu.record.PayRecordFragment;
import a.f.a.n.payment.CurrencyRechargeFragment;
import sdk.core.NoticeStore;
import net.jalvovia.UrlEncoder;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.pay.CoinChangeReceiver;
import app.sdk.core.util.ResUtil;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    private TextView accountText;
    private GridView gridView;
    private List<KefuOption> navItems = new ArrayList<>();
    /**
     * navTitles and navIconIds are parallel arrays: index i pairs a label with its icon, and the
     * labels are also the keys the grid click handler matches on.
     */
    private String[] navTitles = new String[]{
            "账号",
            "官网",
            "礼包",
            "公告",
            "客服",
            "代金券"
    };
    private int[] navIconIds = new int[]{
            ResUtil.getDrawableId("sdk7477_personal_account"),
            ResUtil.getDrawableId("sdk7477_personal_website"),
            ResUtil.getDrawableId("sdk7477_personal_gifts"),
            ResUtil.getDrawableId("sdk7477_personal_notice"),
            ResUtil.getDrawableId("sdk7477_personal_service"),
            ResUtil.getDrawableId("sdk7477_cash_coupon")
    };
    private CoinChangeReceiver coinReceiver;
    private TextView noticeText;
    private LinearLayout noticeLayout;
    private NavGridAdapter adapter;
    /**
     * Point at entries inside navItems so refreshBadges can change their flags in place; each
     * stays null when its config flag is off.
     */
    private KefuOption noticeItem;
    private KefuOption couponItem;

    public static PersonalCenterFragment newInstance() {

        Bundle args = new Bundle();
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_personal_center");
    }

    @Override
    public void initViews() {
        noticeLayout = findView(ResUtil.getId("sdk7477_pc_notic_layout"));
        gridView = findView(ResUtil.getId("sdk7477_personal_center_grid"));
        gridView.setNumColumns(3);
        accountText = findView(ResUtil.getId("sdk7477_personal_center_account_num"));
        noticeText = findView(ResUtil.getId("sdk7477_pc_notic_text"));
        String accountName = SdkManager.getInstance().getUsername();
        findView(ResUtil.getId("sdk7477_personal_center_pay_record")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_personal_center_currency_recharge")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_personal_center_currency_num")).setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        //关闭按钮
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        accountText.setText("账号：" + accountName);
        accountText.setOnClickListener(new View.OnClickListener() {

            // Keeps the last 16 tap times, oldest first, so clickTimes[0] is the tap 15 taps back;
            // 16 taps within 5000 ms save the IS_OPEN_LOG_1 config key. Until 16 taps have
            // happened slot 0 is still 0, so the check passes only within the first 5 seconds of
            // uptime.
            long clickTimes [] = new long[16];
            @Override
            public void onClick(View v) {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 5000) {
                    Log.d("PersonalCenterFragment", "onClick: 日志开启第一关");
                    ConfigReader.save("IS_OPEN_LOG_1", "zsrun");
                }

            }
        });
        registerCoinReceiver();

        // refreshBadges ends with adapter.notifyDataSetChanged, so it needs the adapter assigned;
        // initNavItems starts the NoticeStore loads whose callbacks call it.
        badgeHandler = new Handler();
        initNavItems();
        adapter = new NavGridAdapter(activity, navItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // navItems holds only the enabled entries, so a grid position does not map to a
                // navTitles index and the handler matches on the label. Example: with the account
                // flag off, position 0 is the website entry, matched by navTitles[1].
                TitledFragment fragment = null;
                if (navTitles[0].equals(navItems.get(i).label)) {
                    fragment = AccountFragment.newInstance();
                } else if (navTitles[1].equals(navItems.get(i).label)) {

                    // The website entry opens SDKActivity on a web page instead of a fragment,
                    // hence the early return. The URL is the game's home_url with the session
                    // token, URL-encoded, as the token query parameter.
                    Intent intent = new Intent(activity, SDKActivity.class);
                    intent.putExtra("KEY_THEME", 7632642);
                    intent.putExtra("KEY_CANCELABLE", false);
                    intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_FRAGMENT_WEB_URL", SdkManager.getInstance().getGameConfig().getHome_url() + "?token=" + UrlEncoder.encode(SdkManager.getInstance().getToken()));
                    bundle.putString("KEY_FRAGMENT_WEB_TITLE", "游戏官网");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                } else if (navTitles[2].equals(navItems.get(i).label)) {
                    fragment = MeldeLorFragment.newInstance();
                } else if (navTitles[3].equals(navItems.get(i).label)) {
                    fragment = NoticeFragment.newInstance();
                } else if (navTitles[4].equals(navItems.get(i).label)) {
                    fragment = KefuFragment.newInstance();
                }else if (navTitles[5].equals(navItems.get(i).label)) {
                    // The cast selects the newInstance overload that takes a CoinBean.
                    fragment = CashFragment.newInstance((CoinBean) null);
                } else {
                    return;
                }
                navigateTo(fragment);
            }
        });

        loadCoinBalance();

        /*公告相关*/
        badgeHandler.postDelayed(noticeRotateTask, 1000);
        

    }

    /**
     * Counts every refreshBadges call, whether from the repeating task or from either NoticeStore
     * callback; the bulletin rotation keys off it.
     */
    long tick  = 0;
    /**
     * Reposts itself 1000 ms after each refresh until onDestroy removes it.
     */
    private Runnable noticeRotateTask  = new Runnable() {
        @Override
        public void run() {
            refreshBadges();
            badgeHandler.postDelayed(noticeRotateTask , 1000);
        }
    };
    public void refreshBadges() {

        tick++;

        if (SdkManager.getInstance().getConfig().getNav_huodong()) {

            // The titles and the visibility are rebuilt on every call. The strip and the notice
            // dot appear when at least one bulletin has hasRead() true, and only those bulletins'
            // titles are collected.
            noticeTexts.clear();
            if (noticeLayout != null) {
                noticeLayout.setVisibility(View.GONE);
            }

            if (noticeItem != null) {
                noticeItem.showDot = false;
            }

            if (NoticeStore.getInstance().getBulletinList() != null) {
                for (BulletinBean bulletinBean : NoticeStore.getInstance().getBulletinList()) {
                    if (bulletinBean.hasRead()) {
                        noticeItem.showDot = true;
                        if (noticeLayout != null) {
                            noticeLayout.setVisibility(View.VISIBLE);
                        }

                        noticeTexts.add(bulletinBean.getTitle());
                    }
                }
            }

            // The first call shows the first title, and every eighth call advances noticeIndex and
            // shows noticeIndex modulo the list size. Example with 3 titles: call 8 shows index 1,
            // call 16 shows index 2, and call 24 wraps to 0.
            if (!noticeTexts.isEmpty()) {
                if (tick == 1) {
                    noticeText.setText(noticeTexts.get(0));
                }
                if (tick % 8 == 0) {
                    noticeIndex ++;
                    int i = noticeIndex % noticeTexts.size();
                    noticeText.setText(noticeTexts.get(i));

                }
            }
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        /*代金券*/

        if (SdkManager.getInstance().getConfig().getCoupon_switch()) {

            /*先检查未使用的是否已过期，没有过期那么显示代金券*/
            if (couponItem != null) {
                couponItem.showNew = false;
            }

            if (NoticeStore.getInstance().getCashList() != null) {
                for (CashBean cashBean : NoticeStore.getInstance().getCashList()) {

                    // Appending "000" to the get_time string before parsing multiplies it by 1000,
                    // and 72*60*60*1000 adds 259,200,000 ms (72 hours). Example: "100" becomes
                    // 100,000, valid until 259,300,000. The badge shows if any unread coupon is
                    // still inside that window.
                    Long end_time_valid =  Long.valueOf(cashBean.getGet_time()+"000") + 72*60*60*1000;
                    if (end_time_valid > System.currentTimeMillis() && !cashBean.isRead) {

                        if (couponItem != null) {
                            couponItem.showNew = true;
                        }

                    }
                }
            }


        }

        // Runs even when both switches are off, so the grid redraws on every call.
        adapter.notifyDataSetChanged();
    }




    /*账号中心公告相关*/
    private Handler badgeHandler;
    /**
     * noticeIndex only grows; the modulo in refreshBadges keeps it within noticeTexts even when
     * the list size changes between calls.
     */
    private int noticeIndex = 0;
    private ArrayList<String> noticeTexts = new ArrayList<>();

    /**
     * Both callbacks post back to the main thread before touching views. Success writes the amount
     * into the currency label, and failure shows the message as a toast.
     */
    public void loadCoinBalance() {
        AccountApi.getInstance().getHandCoin(activity, new ResultCallback<MobileCoinBean>() {
            @Override
            public void onSuccess(final MobileCoinBean result) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView currencyText = findView(ResUtil.getId("sdk7477_personal_center_currency_num"));
                        currencyText.setText("手游币：" + result.getCoin_money());
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                    }
                });
            }
        });
    }

    /**
     * Registers on the activity for the com.lanrenia.action.COIN_CHANGE broadcast, handing the
     * receiver this fragment; onDestroy unregisters the same receiver, so each registration needs
     * that matching call.
     */
    private void registerCoinReceiver() {
        coinReceiver = new CoinChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.lanrenia.action.COIN_CHANGE");
        activity.registerReceiver(coinReceiver, intentFilter);
    }

    /**
     * Header entries map by view id to their fragments; any other id returns without navigating.
     */
    @Override
    public void onClick(View v) {
        TitledFragment fragment = null;
        if (v.getId() == ResUtil.getId("sdk7477_personal_center_pay_record")) {
            fragment = PayRecordFragment.newInstance();
        } else if (v.getId() == ResUtil.getId("sdk7477_personal_center_currency_recharge")) {
            fragment = CurrencyRechargeFragment.newInstance();
        } else if (v.getId() == ResUtil.getId("sdk7477_pc_notic_layout")) {
            fragment = NoticeFragment.newInstance();
        } else if (v.getId() == ResUtil.getId("sdk7477_personal_center_currency_num")) {
            fragment = CurrencyTabFragment.newInstance();
        } else {
            return;
        }
        navigateTo(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops noticeRotateTask from reposting itself and calling
        // refreshBadges after the views are gone.
        badgeHandler.removeCallbacks(noticeRotateTask);
        activity.unregisterReceiver(coinReceiver);
    }

    /**
     * Adds one entry per enabled flag in the fixed order account, website, gift, notice, customer
     * service, coupon, and keeps the notice and coupon entries for refreshBadges. A false
     * coin_status hides both currency views. Each NoticeStore load redraws the badges on success
     * and ignores start and error.
     */
    private void initNavItems() {

        if (SdkManager.getInstance().getConfig().getNav_account()) {
            KefuOption option = new KefuOption();
            option.icon = navIconIds[0];
            option.label = navTitles[0];
            navItems.add(option);
        }

        if (SdkManager.getInstance().getConfig().getNav_homepage()) {
            KefuOption option = new KefuOption();
            option.icon = navIconIds[1];
            option.label = navTitles[1];
            navItems.add(option);
        }

        if (SdkManager.getInstance().getConfig().getNav_gift()) {
            KefuOption option = new KefuOption();
            option.icon = navIconIds[2];
            option.label = navTitles[2];
            navItems.add(option);
        }

        if (SdkManager.getInstance().getConfig().getNav_huodong()) {
            KefuOption option = new KefuOption();
            option.icon = navIconIds[3];
            option.label = navTitles[3];
            navItems.add(option);
            noticeItem = option;
        }

        if (SdkManager.getInstance().getConfig().getNav_kefu()) {
            KefuOption option = new KefuOption();
            option.icon = navIconIds[4];
            option.label = navTitles[4];
            navItems.add(option);
        }

        if (SdkManager.getInstance().getConfig().getCoupon_switch()) {
            KefuOption option = new KefuOption();
            option.icon = navIconIds[5];
            option.label = navTitles[5];
            navItems.add(option);
            couponItem = option;
        }

        if (!SdkManager.getInstance().getConfig().getCoin_status()) {
            findView(ResUtil.getId("sdk7477_personal_center_currency_num")).setVisibility(View.GONE);
            findView(ResUtil.getId("sdk7477_personal_center_currency_recharge")).setVisibility(View.GONE);
        }
        NoticeStore.getInstance().loadBulletins(getContext(), new NoticeStore.LoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                refreshBadges();
            }

            @Override
            public void onError() {

            }
        });
        /*代金券*/
        NoticeStore.getInstance().loadCashList(getContext(), new NoticeStore.LoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                refreshBadges();
            }

            @Override
            public void onError() {

            }
        });

    }



}
