/*
 * Shows the user's card records in a list and opens a dialog with a card's number when a row is
 * tapped. initViews builds the list and adapter over the shared cards field and starts the first
 * loadCards. loadCards runs again whenever MeldeLorFragment reports a new claim. Results arrive
 * through a callback and are applied on the main thread.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物兑换
 */

public class GiftCodeFragment extends TitledFragment {
    public List<CardBean> cards;
    public TextView emptyView;
    public GiftAdapter adapter;

    public ListView listView;

    public static GiftCodeFragment newInstance() {
        Bundle bun = new Bundle();
        GiftCodeFragment fragment = new GiftCodeFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_list");
    }

    @Override
    public void initViews() {
        // The adapter keeps this same list, so loadCards changes its contents in place and only
        // needs notifyDataSetChanged.
        cards = new ArrayList<>();
        emptyView = findView(ResUtil.getId("sdk7477_tv_empty"));
        listView = findView(ResUtil.getId("sdk7477_list_view"));
        adapter = new GiftAdapter(cards, activity, 291);
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes cards directly, the list the adapter was built on.
                DialogManager.getInstance().showGiftCodeDialog(activity, cards.get(i).getCard_num());
            }
        });
        loadCards();
    }


    /**
     * On success it clears and refills cards, so repeated calls, such as one after each claim,
     * replace the rows instead of stacking them.
     */
    public void loadCards() {
        AccountApi.getInstance().getCardLog(activity, SdkManager.getInstance().getToken(), new ResultCallback<List<CardBean>>() {
            @Override
            public void onSuccess(final List<CardBean> list) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the current rows and the empty view as they were.
                        if (list != null) {
                            cards.clear();
                            cards.addAll(list);
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure shows the empty view even if rows from an earlier load are still
                        // listed.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

}
