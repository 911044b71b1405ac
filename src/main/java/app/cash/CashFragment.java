/*
 * Shows the voucher list held by NoticeStore and lets the user pick one against the coin passed to
 * newInstance. onCreate reads that coin from the arguments, and initViews then builds the adapter
 * over the store's list and calls refreshData. refreshData either redraws from the cached list or
 * asks the store to load it. A tap does one of three things: it returns the voucher as a result
 * and closes when the coin's money meets the voucher's minimum, it shows a toast when it does not,
 * or it opens recharge when no coin was passed. In every case the voucher is then recorded as
 * read.
 */
package app.cash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.sdk.core.config.AppInfoProvider;
import sdk.core.NoticeStore;
import sdk.ui.adapter.CashAdapter;
import app.ui.base.TitledFragment;
import a.f.a.n.payment.CurrencyRechargeFragment;
import app.sdk.core.util.ResUtil;

import com.lanrenia.sdk.net.bean.CoinBean;

/**
 * 代金券选择页面
 * 选中的代金券作为结果返回
 *
 */
public class CashFragment extends TitledFragment {

    public View emptyView;

    public ListView listView;

    public CashAdapter adapter;

    /**
     * Null when no "FLAG_COIN" argument was given, in which case a tap opens recharge instead of
     * returning a voucher.
     */
    public CoinBean coin;

    public CashFragment() {
    }

    /**
     * The coin is stored under "FLAG_COIN" and read back in onCreate, which runs before initViews
     * uses it.
     */
    public static CashFragment newInstance(CoinBean coinBean) {
        Bundle args = new Bundle();
        args.putSerializable("FLAG_COIN",coinBean);
        CashFragment fragment = new CashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_cash");
    }

    @Override
    public void initViews() {
        findView(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ((TextView)findView(ResUtil.getId("sdk_7477_head_title"))).setText(ResUtil.getString("sdk7477_cash"));

        emptyView=findView(ResUtil.getId("sdk7477_tv_empty"));
        listView=(ListView)findView(ResUtil.getId("sdk7477_frag_cash_list"));
        //默认隐藏空页面
        emptyView.setVisibility(View.GONE);

        // The adapter is built once from the store's list here, and refreshData only notifies it
        // afterwards.
        adapter=new CashAdapter(NoticeStore.getInstance().getCashList(),activity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (coin!=null){
                    // The minimum is kept as a string and parsed on each tap. For example, coin
                    // money 50 with minimum "30" returns the voucher, while money 20 shows the
                    // toast and stays on the page.
                    if (coin.getMoney()>=Integer.parseInt(NoticeStore.getInstance().getCashList().get(position).getMinpaymoney())){
                        //返回所选代金券
                        Bundle data = new Bundle();
                        data.putSerializable("FLAG_CASH", NoticeStore.getInstance().getCashList().get(position));
                        // The result goes out under "FLAG_CASH" with code 7477 before
                        // onBackPressed pops this page.
                        setResult(7477, data);
                        activity.onBackPressed();
                    }else {showToast("当前代金卷不满足使用条件");}
                }else {
                    navigateTo(CurrencyRechargeFragment.newInstance());
                }
                //将代金券标记为已读
                String readIds = AppInfoProvider.getString(getContext(), "CASH_READED_IDS", "");
                AppInfoProvider.put(activity,"CASH_READED_IDS", TextUtils.isEmpty(readIds) ? NoticeStore.getInstance().getCashList().get(position).getUserticketid() : readIds+"&&&"+NoticeStore.getInstance().getCashList().get(position).getUserticketid());
                NoticeStore.getInstance().getCashList().get(position).isRead = true;
            }
        });

        // Must come after the adapter and emptyView are assigned, because both load paths touch
        // them.
        refreshData();
    }

    /**
     * A non-null, non-empty cached list is only redrawn, with no request. A null or empty list
     * triggers a load through the store.
     */
    public final void refreshData() {
        if (NoticeStore.getInstance().getCashList()!=null && !NoticeStore.getInstance().getCashList().isEmpty()){
            emptyView.setVisibility(NoticeStore.getInstance().getCashList().isEmpty()? View.VISIBLE:View.GONE);
            adapter.notifyDataSetChanged();
            return;
        }
        //查询代金券数据
        NoticeStore.getInstance().loadCashList(getContext(), new NoticeStore.LoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // An empty loaded list shows the empty view, and a non-empty one hides it.
                emptyView.setVisibility(NoticeStore.getInstance().getCashList().isEmpty()? View.VISIBLE:View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // On error the empty view is shown and the adapter is left as it was.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            coin=(CoinBean)getArguments().getSerializable("FLAG_COIN");
        }
    }

}
