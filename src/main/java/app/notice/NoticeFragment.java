/*
 * Lists the bulletins held by NoticeStore and opens one in a detail page when it is tapped.
 * initViews binds the adapter to the manager's list and calls loadNotices. loadNotices fetches
 * bulletins only when that list is null or empty, and otherwise just refreshes the view. A tap
 * requests the bulletin's detail, opens it, marks the row read and appends its id to a saved
 * string of read ids.
 */
package app.notice;

import sdk.core.NoticeStore;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.sdk.fragment.BulletinFragment;
import sdk.ui.adapter.BulletinAdapter;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrenia.sdk.net.bean.BulletinBean;

/**
 * 游戏公告页面
 */

public class NoticeFragment extends TitledFragment {

    public BulletinAdapter adapter;
    public View emptyView;
    public ListView listView;
    public static NoticeFragment newInstance() {
        Bundle bun = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_notice");
    }

    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        emptyView = findView(ResUtil.getId("sdk7477_tv_empty"));
        titleView.setText(ResUtil.getString("sdk7477_notice"));
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the activity's back handling instead of a direct close.
                activity.onBackPressed();
            }
        });
        emptyView.setVisibility(View.GONE);
        listView = findView(ResUtil.getId("sdk7477_list_view"));
        // The adapter is given the manager's list here, and loadNotices later calls
        // notifyDataSetChanged instead of handing the adapter a new list.
        adapter = new BulletinAdapter(NoticeStore.getInstance().getBulletinList(), activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The id is read from the manager's list at position i. The request runs before
                // anything is marked read, so a failed request leaves the row unread and only
                // shows a toast.
                AccountApi.getInstance().getMessageDetail(getContext(), SdkManager.getInstance().getToken(), NoticeStore.getInstance().getBulletinList().get(i).getMsg_id(), new ResultCallback<BulletinBean>() {
                    @Override
                    public void onSuccess(final BulletinBean bean) {

                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                bean.BulletinType = 3;
                                navigateTo(BulletinFragment.newInstance(bean));
                                ((BulletinBean) adapter.getItem(i)).setHas_read("1");
                                // 已读公告id以&&&分隔保存
                                String idsStr = AppInfoProvider.getString(activity, "NOTICE_READED_IDS", "");
                                // All read ids share one preference string joined by &&&, so
                                // opening a and then b stores a&&&b, and opening the same bulletin
                                // again appends its id once more.
                                if (TextUtils.isEmpty(idsStr)) {
                                    idsStr = ((BulletinBean) adapter.getItem(i)).getMsg_id();
                                } else {
                                    idsStr = idsStr + "&&&" + ((BulletinBean) adapter.getItem(i)).getMsg_id();
                                }
                                AppInfoProvider.put(activity, "NOTICE_READED_IDS", idsStr);
                                // Redraws the rows after setHas_read so the tapped row shows as
                                // read.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(getContext(), "公告获取失败");
                            }
                        });
                    }
                });
            }
        });
        loadNotices();
    }

    public final void loadNotices() {
        // A non-empty list already held by the manager skips the network, and the view only hides
        // the empty view and redraws.
        if (NoticeStore.getInstance().getBulletinList() == null || NoticeStore.getInstance().getBulletinList().isEmpty()) {
            NoticeStore.getInstance().loadBulletins(getContext(), new NoticeStore.LoadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // The manager's list is checked again after loading, because it may still be
                    // null or empty; either case shows the empty view.
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    if (NoticeStore.getInstance().getBulletinList() == null || NoticeStore.getInstance().getBulletinList().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    hideLoading();
                    // A load error shows the empty view whatever rows the adapter still holds.
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
}
