/*
 * Lets the user pick a currency package from a three-column grid, optionally apply a coupon, and
 * go on to payment. onCreate calls loadData, which requests the package list and the coupon list
 * and fills coinList and the coupon label on the main thread. A grid tap changes selectedIndex,
 * drops any coupon and shows the full price. The coupon label opens CashFragment for a result, and
 * the chosen coupon's value is subtracted from the shown price. The recharge button either sends
 * the user to set a payment password or builds a role and order from the selection and the price
 * text, then opens PayFragment.
 */
package a.f.a.n.payment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.net.bean.CashBean;
import com.lanrenia.sdk.net.bean.CoinBean;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import sdk.ui.adapter.CoinAdapter;
import app.ui.base.TitledFragment;
import app.ui.base.activity.TabPage;
import app.cash.CashFragment;
import app.sdk.core.util.ResUtil;

/**
 * 虚拟币充值主界面
 */

public class CurrencyRechargeFragment extends TitledFragment {

    /**
     * Built over coinList itself, so changes to the list reach the grid after
     * notifyDataSetChanged.
     */
    public CoinAdapter adapter;
    public GridView gridView;
    public TextView cashView, moneyView;
    public CheckBox checkBox;
    /**
     * cashCount is the coupon count from the last successful coupon request and is used to rebuild
     * the label on grid taps. selectedIndex is a position in coinList and is reset to 0 when
     * packages load.
     */
    public int cashCount, selectedIndex;
    /**
     * null means no coupon is applied. It is set in onActivityResult and cleared on every grid
     * tap.
     */
    public CashBean selectedCash;
    /**
     * The same list instance the adapter holds. loadData appends to it rather than replacing it.
     */
    public List<CoinBean> coinList;

    public static CurrencyRechargeFragment newInstance() {
        Bundle bundle = new Bundle();
        CurrencyRechargeFragment fragment = new CurrencyRechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        findView(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        TextView title = findView(ResUtil.getId("sdk_7477_head_title"));
        title.setText(ResUtil.getString("sdk7477_currency_recharge"));
        gridView = findView(ResUtil.getId("sdk7477_currency_recharge_grid"));
        gridView.setNumColumns(3);
        moneyView = findView(ResUtil.getId("sdk7477_currency_recharge_money"));
        checkBox = findView(ResUtil.getId("sdk7477_currency_recharge_checkbox"));
        cashView = findView(ResUtil.getId("sdk7477_currency_recharge_cash"));
        coinList = new ArrayList<>();
        adapter = new CoinAdapter(activity, coinList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a package discards any applied coupon, because the coupon was chosen for
                // the old package and the price is reset to the full amount.
                selectedIndex = position;
                selectedCash = null;
                checkBox.setChecked(false);
                adapter.setSelectedIndex(position);
                moneyView.setText(coinList.get(position).getMoney() + "");
                // Rebuilds the coupon-count label from cashCount, replacing any coupon name that
                // onActivityResult showed.
                String currentText = "(" + cashCount + "";
                SpannableStringBuilder sb = new SpannableStringBuilder(currentText);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(""));
                sb.setSpan(redSpan, 1, currentText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                cashView.setText(sb);
            }
        });
        cashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before packages load, coinList is empty and get(selectedIndex) would throw, so
                // the tap is ignored.
                if (coinList.isEmpty()) return;
                // Passes the selected package to the coupon picker. Request code 7477 is matched
                // in onActivityResult.
                startForResult(CashFragment.newInstance(coinList.get(selectedIndex)), 7477);
            }
        });
        findView(ResUtil.getId("sdk7477_currency_recharge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coinList.isEmpty()) return;
                TabPage targetFrag = null;
                // When getCoin_sec_pwd() is false, the user is sent to PaymentPasswordFragment
                // instead of paying.
                if (!SdkManager.getInstance().getUserInfo().getCoin_sec_pwd()) {
                    targetFrag = PaymentPasswordFragment.newInstance();
                    navigateTo(targetFrag);
                } else {
                    //发货地址
                    GameRoleInfo info = new GameRoleInfo();
                    // The recharge goes to the user's own account, so the role has server id "0"
                    // and the username as its role name.
                    info.setServerID("0");
                    info.setServerName("");
                    info.setGameRoleName(SdkManager.getInstance().getUserInfo().getUsername());
                    //商品信息
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setcPOrderID("");
                    // Product id and name come from the package at selectedIndex, but the amount
                    // comes from the price text.
                    orderInfo.setProductID(coinList.get(selectedIndex).getProduct_id());
                    orderInfo.setProductName(coinList.get(selectedIndex).getName());
                    // Drops the last character of moneyView's text, trims the rest and parses it
                    // as a double, so any coupon discount already shown is included. For the text
                    // "45.0", "45." is parsed as 45.0.
                    String usedAmount = moneyView.getText().subSequence(0, moneyView.length() - 1).toString().trim();
                    orderInfo.setAmount(Double.parseDouble(usedAmount));
                    // The coupon's user ticket id is passed when a coupon is applied, otherwise
                    // "0".
                    if (selectedCash != null) {
                        targetFrag = PayFragment.newInstance(info, orderInfo, 1, selectedCash.getUserticketid());
                    } else {
                        targetFrag = PayFragment.newInstance(info, orderInfo, 1, "0");
                    }
                    navigateTo(targetFrag);
                }
            }
        });
    }

    /**
     * Starts two independent requests: the package list and the coupon list. Either one may finish
     * first.
     */
    public final void loadData() {
        // 加载金额类型
        AccountApi.getInstance().getCoinList(activity, new ResultCallback<List<CoinBean>>() {
            @Override
            public void onSuccess(final List<CoinBean> bean) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends the packages, selects the first one and shows its price before
                        // the grid is refreshed.
                        coinList.addAll(bean);
                        selectedIndex = 0;
                        adapter.setSelectedIndex(selectedIndex);
                        moneyView.setText(coinList.get(0).getMoney() + "");
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
        // 加载礼券
        AccountApi.getInstance().getCouponList(activity, new ResultCallback<List<CashBean>>() {
            @Override
            public void onSuccess(final List<CashBean> beans) {
                // Stored on the callback thread before posting, so later grid taps can rebuild the
                // coupon label from it.
                cashCount = beans.size();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the coupon count, with a span starting after the opening
                        // parenthesis.
                        String currentText = "(" + beans.size() + "";
                        SpannableStringBuilder sb = new SpannableStringBuilder(currentText);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(""));
                        sb.setSpan(redSpan, 1, currentText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        cashView.setText(sb);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String currentText = "";
                        SpannableStringBuilder sb = new SpannableStringBuilder(currentText);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(""));
                        sb.setSpan(redSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        cashView.setText(sb);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts in onCreate, so the requests are under way before initViews runs.
        loadData();
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_currency_recharge");

    }

    @SuppressLint("")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7477 && resultCode == 7477) {
            // The picked coupon comes back under "FLAG_CASH". If it is null, the current coupon
            // state and price stay as they were.
            selectedCash = (CashBean) data.getSerializable("FLAG_CASH");
            if (selectedCash != null) {
                String currentText = "(" + selectedCash.getName() + ")";
                SpannableStringBuilder sb = new SpannableStringBuilder(currentText);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(""));
                sb.setSpan(redSpan, 1, currentText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                cashView.setText(sb);
                // Shown price is the package money minus the coupon money parsed as an integer.
                // For example, a package of 100 with coupon "10" shows 90.
                moneyView.setText(coinList.get(selectedIndex).getMoney() - Integer.parseInt(selectedCash.getMoney()) + "");
                // The checked box marks that a coupon is applied. A grid tap unchecks it again.
                checkBox.setChecked(true);
            }
        }
    }
}
