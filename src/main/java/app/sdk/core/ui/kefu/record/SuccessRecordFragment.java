/*
 * Shows the paid pay records in a load-more list. It works like UnpaidRecordFragment, but it
 * passes 1 as getPayLog's second argument and marks every fetched record as paid. initViews shares
 * one records list with the adapter and loads the current page through loadPage. onLoadMore hands
 * later pages to SuccessLoadCallback, whose tasks use the package-private helpers to advance page,
 * append records and reset the loading state.
 */
package app.sdk.core.ui.kefu.record;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import sdk.ui.adapter.PayRecordAdapter;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;
import com.lanrenia.sdk.net.bean.PayRecordDetailBean;
import com.lanrenia.sdk.widget.LoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * paid record info
 *
 */

public class SuccessRecordFragment extends TitledFragment implements LoadListView.OnLoadMoreListener {

    public LoadListView listView;
    public TextView emptyView;
    public PayRecordAdapter adapter;
    public List<PayRecordDetailBean> records;
    /**
     * Last page applied. Only a SuccessAppendTask raises it, after that page has arrived.
     */
    public int page = 1;

    public static SuccessRecordFragment newInstance() {
        Bundle args = new Bundle();
        SuccessRecordFragment fragment = new SuccessRecordFragment();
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
        // A kept adapter is handed the new, empty list created above.
        if (adapter == null) {
            adapter = new PayRecordAdapter(records, activity);
        } else {
            adapter.setRecordList(records);
        }
        listView.setAdapter(adapter);
        // The list above is new and empty, so loading starts again at page 1.
        page = 1;
        loadPage(page);
    }

    @Override
    public void onLoadMore() {
        // From page 3 this requests page 4. Page changes only when SuccessAppendTask applies the
        // response.
        int nextPage = page + 1;
        AccountApi.getInstance().getPayLog(activity, 1, nextPage, new SuccessLoadCallback(this, nextPage));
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
     * Both outcomes run on the UI thread. Success appends the converted records and hides the
     * empty view once any exist. Failure shows the empty view only if nothing has loaded.
     */
    public final void loadPage(final int page) {
        AccountApi.getInstance().getPayLog(activity, 1, page, new ResultCallback<List<PayRecordDetailBean>>() {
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

    /**
     * Returns a new list of the same bean objects, each changed in place to paid.
     */
    public final List<PayRecordDetailBean> convertRecords(List<PayRecordDetailBean> networkRecords) {
        List<PayRecordDetailBean> copied = new ArrayList<PayRecordDetailBean>();
        for (PayRecordDetailBean source : networkRecords) {
            source.setPaySuccess(true);
            copied.add(source);
        }
        return copied;
    }
}
