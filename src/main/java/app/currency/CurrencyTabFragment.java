/*
 * Hosts the purchased and unpurchased coin lists as two tab pages in one container, switches
 * between them from a RadioGroup, and shows the coin balance in the header. initViews wires the
 * close button and the tab listener and starts the balance request. onActivityCreated then fills
 * the page array: it creates and adds both pages, or, when the purchased page is already present
 * after recreation, looks both up so that neither is added twice.
 */
package app.currency;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.ui.base.activity.TabPage;
import app.sdk.core.util.ResUtil;

import com.lanrenia.sdk.net.bean.MobileCoinBean;

/** 手游币页面：已购买与未购买两个子 Fragment 的父容器，负责它们之间的切换*/
public class CurrencyTabFragment extends TitledFragment {

    /**
     * Slot 0 is the purchased page and slot 1 the unpurchased page; both are filled in
     * onActivityCreated.
     */
    public TabPage[] fragments =new TabPage[2];

    /**
     * Passed as the second argument to showHidePage and replaced after every tab change.
     */
    public TabPage currentFragment = fragments[1];

    public RadioGroup tabGroup;

    public TextView coinText;

    public CurrencyTabFragment() {
    }

    public static CurrencyTabFragment newInstance() {
        Bundle args = new Bundle();
        CurrencyTabFragment fragment = new CurrencyTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_currency_list");
    }

    @Override
    public void initViews() {
        findView(ResUtil.getId("close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                activity.pop();
            }
        });

        //根据选中的标签切换子 Fragment
        tabGroup = findView(ResUtil.getId("group"));
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than "purchase" selects the unpurchased page.
                if(checkedId == ResUtil.getId("purchase")){
                    showHidePage(fragments[0],currentFragment);
                    currentFragment=fragments[0];
                }else {
                    showHidePage(fragments[1],currentFragment);
                    currentFragment=fragments[1];
                }
            }
        });
        coinText = findView(ResUtil.getId("currency_num"));
        // The label shows no amount until the balance arrives; a failed request leaves it like
        // this.
        coinText.setText("手游币:");
        loadCoinBalance();
    }

    /** 查询余额，并将其展示在TextView中*/
    public final void loadCoinBalance() {
        AccountApi.getInstance().getHandCoin(activity, new ResultCallback<MobileCoinBean>() {
            @Override
            public void onSuccess(final MobileCoinBean handCoinBean) {
                // The callback updates the TextView through the main thread.
                postToMainThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run(){
                        coinText.setText("手游币:"+handCoinBean.getCoin_money());
                    }
                });
            }

            @Override
            public void onFailure(String msg) {}
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The purchased page serves as the marker for both pages: when it exists, the unpurchased
        // page is looked up rather than created.
        TabPage purFragment = findChildPage(PurchasedCurrencyFragment.class);
        if (purFragment==null){
            fragments[0]= PurchasedCurrencyFragment.newInstance();
            fragments[1]= UnpurchasedCurrencyFragment.newInstance();
            loadRootPages(ResUtil.getId("container"),0,fragments[0],fragments[1]);
        }else {
            fragments[0]=purFragment;
            fragments[1]=findChildPage(UnpurchasedCurrencyFragment.class);
        }
    }
}
