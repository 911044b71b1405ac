/*
 * Shows the unpaid pay records in a load-more list. initViews finds the views, gives the adapter
 * the shared records list and fetches the first page through AccountApi.getPayLog with 2 as its
 * second argument. Later pages come from onLoadMore: its UnpaidLoadCallback posts an
 * UnpaidAppendTask or an UnpaidErrorTask to the UI, and those tasks reach this fragment only
 * through the package-private helpers. Every fetched record passes through convertRecords, which
 * marks it unpaid before it is appended.
 */
package app.sdk.core.ui.kefu.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import sdk.ui.adapter.PayRecordAdapter;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;
import com.lanrenia.sdk.net.bean.PayRecordDetailBean;
import com.lanrenia.sdk.ui.SDKActivity;
import com.lanrenia.sdk.widget.LoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * unpaid record info
 *
 */

public class UnpaidRecordFragment extends TitledFragment implements LoadListView.OnLoadMoreListener {

    public LoadListView listView;
    public TextView emptyView;
    public PayRecordAdapter adapter;
    /**
     * The adapter and the append tasks share this one list instance, so replacing it would leave
     * the adapter showing a stale list.
     */
    public List<PayRecordDetailBean> records;
    /**
     * Last page applied. It starts at 1 and only an UnpaidAppendTask raises it, after that page
     * has arrived.
     */
    public int page = 1;

    public static UnpaidRecordFragment newInstance() {
        Bundle args = new Bundle();
        UnpaidRecordFragment fragment = new UnpaidRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_list2");
    }

    @Override
    public void initViews() {
        records = new ArrayList<PayRecordDetailBean>();
        listView = findView(ResUtil.getId("sdk7477_list_view"));
        emptyView = findView(ResUtil.getId("sdk7477_tv_empty"));
        listView.setInterface(this);
        // When the fragment keeps its adapter, the adapter is handed the new list created above.
        if (adapter == null) {
            adapter = new PayRecordAdapter(records, activity);
        } else {
            adapter.setRecordList(records);
        }
        listView.setAdapter(adapter);
        // A row's feedback action opens SDKActivity on its web fragment with the customer-service
        // URL from SdkManager's config. The clicked index is not used.
        adapter.setListener(new PayRecordAdapter.FeedbackListener() {
            @Override
            public void onFeedbackClick(int index) {
                Intent intent = new Intent(activity, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632642);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FRAGMENT_WEB_URL", SdkManager.getInstance().getGameConfig().getKf_url());
                bundle.putString("KEY_FRAGMENT_WEB_TITLE", "客服中心");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The list above is new and empty and loadRecords fetches page 1, so page starts again.
        page = 1;
        loadRecords();
    }

    /**
     * Always requests page 1 and appends the converted results on the UI thread. The empty view is
     * hidden once any record is present.
     */
    public final void loadRecords() {
        AccountApi.getInstance().getPayLog(activity, 2, 1, new ResultCallback<List<PayRecordDetailBean>>() {
            @Override
            public void onSuccess(final List<PayRecordDetailBean> networkResults) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        records.addAll(convertRecords(networkResults));
                        adapter.notifyDataSetChanged();
                        if (!records.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (records.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore() {
        // nextPage is not stored yet. From page 1 this asks for page 2, and page becomes 2 only
        // when that response is applied.
        int nextPage = page + 1;
        AccountApi.getInstance().getPayLog(activity, 2, nextPage, new UnpaidLoadCallback(this, nextPage));
    }

    void postAppend(Runnable task) {
        postToMainThread(task);
    }

    void postError(Runnable task) {
        postToMainThread(task);
    }

    void setPage(int page) {
        this.page = page;
    }

    List<PayRecordDetailBean> getRecords() {
        return records;
    }

    LoadListView getListView() {
        return listView;
    }

    /**
     * Returns a new list that holds the same bean objects, each changed in place to unpaid. An
     * empty input gives an empty list.
     */
    public final List<PayRecordDetailBean> convertRecords(List<PayRecordDetailBean> networkRecords) {
        List<PayRecordDetailBean> copied = new ArrayList<PayRecordDetailBean>();
        for (PayRecordDetailBean source : networkRecords) {
            source.setPaySuccess(false);
            copied.add(source);
        }
        return copied;
    }
}
