/*
 * Shows a virtual-currency checkout screen for one order and pays for it once the user enters a
 * password. newInstance packs the order and role into the arguments, and onCreate reads them back
 * into fields. initViews then fills the labels from the order and starts the balance request. The
 * pay button opens PasswordFragment for a result. onActivityResult takes the returned password,
 * submits the payment, reports success or failure through the pay notifier and finishes the
 * activity. Network callbacks hand all view and notifier work to postToMainThread.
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
import android.widget.TextView;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.CurrencySuccessBean;
import com.lanrenia.sdk.net.bean.MobileCoinBean;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.BaseFragment;
import app.sdk.core.util.ResUtil;

/**
 * 虚拟币支付事实页面
 */

public class CurrencyPayFragment extends BaseFragment {

    /**
     * Filled from the arguments in onCreate. initViews and the payment callbacks read it, so the
     * fragment needs those arguments, as newInstance supplies.
     */
    public OrderInfo orderInfo;
    public GameRoleInfo roleInfo;
    /**
     * Looked up in initViews. balanceView is filled later, when the loadBalance response arrives.
     */
    public TextView balanceView, amountView, goodsView, checkView;

    /**
     * The two keys must match the ones onCreate reads back.
     */
    public static CurrencyPayFragment newInstance(OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAY_CURRENCY_ORDERINFO", orderInfo);
        bundle.putSerializable("PAY_CURRENCY_GAMEROLEINFO", roleInfo);
        CurrencyPayFragment fragment = new CurrencyPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_currency_pay");
    }

    /**
     * Binds the header and labels from orderInfo, then requests the balance. The balance request
     * comes last because its callback writes into balanceView.
     */
    @SuppressLint("")
    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText(ResUtil.getString("sdk7477_pay_currency"));
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        balanceView = findView(ResUtil.getId("sdk7477_frag_currency_balance"));
        amountView = findView(ResUtil.getId("sdk7477_frag_currency_amount"));
        goodsView = findView(ResUtil.getId("sdk7477_frag_currency_goods"));
        checkView = findView(ResUtil.getId("sdk7477_frag_currency_check"));

        // The amount goes through setFormattedText with highlighting, so the text after the first
        // four characters is coloured.
        setFormattedText(ResUtil.getString("sdk7477_currency_amount"), orderInfo.getAmount() + "", amountView, true);
        // Count and product name are joined with no separator; for example, count 10 and name
        // "Gems" give "10Gems".
        setFormattedText(ResUtil.getString("sdk7477_currency_goods"), orderInfo.getCount() + orderInfo.getProductName(), goodsView, false);
        checkView.setText("" + orderInfo.getAmount());
        findView(ResUtil.getId("sdk7477_frag_currency_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7477 is checked again in onActivityResult, which also expects 7477
                // as the result code and the password under "FLAG_BACK".
                startForResult(PasswordFragment.newInstance(), 7477);
            }
        });
        loadBalance();
    }

    /**
     * Fetches the user's currency balance and shows it in balanceView. On failure it shows the
     * server message as a toast.
     */
    public final void loadBalance() {
        AccountApi.getInstance().getHandCoin(activity, new ResultCallback<MobileCoinBean>() {
            @Override
            public void onSuccess(final MobileCoinBean bean) {
                // The callback may run off the main thread, so the view update is posted.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        balanceView.setText(String.valueOf(bean.getCoin_money()));
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderInfo = (OrderInfo) getArguments().getSerializable("PAY_CURRENCY_ORDERINFO");
            roleInfo = (GameRoleInfo) getArguments().getSerializable("PAY_CURRENCY_GAMEROLEINFO");
        }
    }

    /**
     * Formats a string resource with value substituted into its placeholder and puts the result in
     * textView. With highlight set, a colour span covers character 4 to the end, so the formatted
     * text must be at least four characters long.
     */
    public final void setFormattedText(int stringRes, String value, TextView textView, boolean highlight) {
        String currentText = String.format(getResources().getString(stringRes), value);
        if (highlight) {
            SpannableStringBuilder sb = new SpannableStringBuilder(currentText);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(""));
            // For a 12-character result the span covers characters 4 to 11. The first four
            // characters keep the default colour.
            sb.setSpan(redSpan, 4, currentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sb);
        } else {
            textView.setText(currentText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        // Results from any other request code, or without the success result code, are ignored.
        if (requestCode == 7477 && resultCode == 7477) {
            final String payPwd = bundle.getString("FLAG_BACK");
            // Sends the order, the role and the entered password. The callbacks below end the
            // screen whether the payment succeeds or fails.
            AccountApi.getInstance().payPlatformGame(activity, orderInfo, roleInfo, "", payPwd, new ResultCallback<CurrencySuccessBean>() {
                @Override
                public void onSuccess(CurrencySuccessBean bean) {
                    // Stores the server order id on the order before posting, so the success
                    // notification below can pass it back along with the client order id and
                    // extras.
                    orderInfo.setsPOrderID(bean.orderId);
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Logs the payment for analytics with the current user's uid and
                            // username before the game is notified.
                            AnalysisHelper.getInstance().onPayment(activity, SdkManager.getInstance().getUserInfo().getUid(), SdkManager.getInstance().getUserInfo().getUsername(), orderInfo, roleInfo, false);
                            SDK7477Notifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(), orderInfo.getExtrasParams(), orderInfo.getsPOrderID());
                            activity.finish();
                        }
                    });
                }

                @Override
                public void onFailure(final String message) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the game receives its own order id and the server
                            // message, and the activity closes just as it does on success.
                            SDK7477Notifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), message, "");
                            activity.finish();
                        }
                    });
                }
            });
        }
    }
}
