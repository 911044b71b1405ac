/*
 * Paged list of hand-coin log entries fetched with type argument 1 and flagged as purchased.
 * initViews creates a fresh list, binds the adapter and loads page 1 through loadPage. Later pages
 * come from onLoadMore, which hands a PurchasedLoadCallback the requested page number. That
 * callback posts PurchasedAppendRunnable or PurchasedFinishLoadRunnable back through postOnMain.
 * Only a successful append advances page, so a failed page is requested again on the next
 * load-more.
 */
package app.currency;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import sdk.ui.adapter.CurrencyAdapter;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;

import com.lanrenia.sdk.net.bean.CurrencyBean;
import com.lanrenia.sdk.widget.LoadListView;

import java.util.ArrayList;
import java.util.List;

public class PurchasedCurrencyFragment extends TitledFragment implements LoadListView.OnLoadMoreListener {

    public LoadListView listView;

    public TextView emptyView;

    public CurrencyAdapter adapter;

    /**
     * Appended to both by loadPage and by PurchasedAppendRunnable, and replaced with a new empty
     * list on every initViews.
     */
    public List<CurrencyBean> list;

    /**
     * The last page appended through the load-more path; loadPage never changes it, and initViews
     * sets it back to 1 for the new list.
     */
    public int page = 1;

    public PurchasedCurrencyFragment() {
    }

    public static PurchasedCurrencyFragment newInstance() {
        Bundle args = new Bundle();
        PurchasedCurrencyFragment fragment = new PurchasedCurrencyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // The next page is computed but not stored here. From page 3 this requests 4, and a
        // failure leaves page at 3.
        int nextPage = page + 1;
        AccountApi.getInstance().getHandCoinLog(activity, 1, nextPage, new PurchasedLoadCallback(this, nextPage));
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_list2");
    }

    @Override
    public void initViews() {
        list = new ArrayList<>();
        listView = findView(ResUtil.getId("sdk7477_list_view"));
        emptyView = findView(ResUtil.getId("sdk7477_tv_empty"));

        listView.setInterface(this);
        // The adapter outlives view recreation, so it is pointed at the new list instead of being
        // rebuilt.
        if (adapter == null) {
            adapter = new CurrencyAdapter(list, activity);
        } else {
            adapter.setCurrencyList(list);
        }
        listView.setAdapter(adapter);
        page = 1;
        loadPage(page);
    }

    /** 供分页回调在主线程执行任务*/
    void postOnMain(Runnable runnable) {
        postToMainThread(runnable);
    }

    /** 加载指定页面数据，向CurrencyAdapter中填充数据*/
    public final void loadPage(int pageNo) {
        AccountApi.getInstance().getHandCoinLog(activity, 1, pageNo, new ResultCallback<List<CurrencyBean>>() {
            @Override
            public void onSuccess(final List<CurrencyBean> beans) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (CurrencyBean coin:beans) {
                            coin.setIfPurchase(true);
                            list.add(coin);
                        }
                        adapter.notifyDataSetChanged();
                        if (!list.isEmpty())
                            emptyView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run()  {
                        if (list.isEmpty())
                            emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /** 将游戏币标记为已购买*/
    public final List<CurrencyBean> markPurchased(List<CurrencyBean> list) {
        List<CurrencyBean> marked = new ArrayList<>();
        for (CurrencyBean coin : list) {
            coin.setIfPurchase(true);
            marked.add(coin);
        }
        return marked;
    }
}
