/*
 * Lists gift packs the user can claim and claims one when its button in a row is clicked.
 * loadCards fetches the list into the cards field that the adapter shares. claimCard sends the
 * claim, shows the returned code in a dialog and tells the parent MeldeLorFragment so its code page
 * refreshes. Network callbacks post their UI work to the main thread.
 */
package app.meldelor;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import sdk.ui.adapter.GiftAdapter;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;
import sdk.ui.dialog.DialogManager;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包领取
 */

public class GiftClaimFragment extends TitledFragment {
    public GiftAdapter adapter;
    public List<CardBean> cards;
    public ListView listView;
    public TextView emptyView;


    public static GiftClaimFragment newInstance() {
        Bundle bun = new Bundle();
        GiftClaimFragment fragment = new GiftClaimFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_list");
    }

    @Override
    public void initViews() {
        cards = new ArrayList<>();
        listView = findView(ResUtil.getId("sdk7477_list_view"));
        emptyView = findView(ResUtil.getId("sdk7477_tv_empty"));

        adapter = new GiftAdapter(cards, activity, 290);
        listView.setAdapter(adapter);
        // Row clicks arrive through the adapter's own listener as a position, and the item at that
        // position is claimed.
        adapter.setListener(new GiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClick(int pos) {
                claimCard((CardBean) adapter.getItem(pos));
            }
        });
        emptyView.setVisibility(View.GONE);
        loadCards();
    }

    public void loadCards() {
        AccountApi.getInstance().getCardList(activity, SdkManager.getInstance().getToken(), new ResultCallback<List<CardBean>>() {
            @Override
            public void onSuccess(final List<CardBean> list) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // Appends to cards without clearing it, so every returned row is added
                        // after any rows already listed.
                        cards.addAll(list);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(final String s) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    // 领取礼物
    public final void claimCard(final CardBean card) {
        // The loading indicator opened here is closed in both the success and the failure
        // callback, so every request path ends with hideLoading.
        showLoading();
        AccountApi.getInstance().getCard(activity, SdkManager.getInstance().getToken(), card.getCard_id(), new ResultCallback<CardBean>() {
            @Override
            public void onSuccess(final CardBean bean) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The dialog shows the card number from the server's response bean, not
                        // from the clicked row.
                        DialogManager.getInstance().showGiftCodeDialog(activity, bean.getCard_num());
                        // 通知GiftBag框架 兑换成功
                        MeldeLorFragment parentFragment = (MeldeLorFragment) getParentFragment();
                        // getParentFragment is null when this page is not nested, and the cast
                        // above requires any parent to be a MeldeLorFragment.
                        if (parentFragment != null)
                            parentFragment.onCardReceived(card);
                    }
                });
            }

            @Override
            public void onFailure(final String s) {

                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text from the callback is shown as it is.
                        showToast(s);
                        hideLoading();
                    }
                });

            }
        });
    }

}
