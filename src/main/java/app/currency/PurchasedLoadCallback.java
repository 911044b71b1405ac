/*
 * Carries the fragment and the page number requested by onLoadMore, and moves the outcome onto the
 * main thread. Success posts an append of the received list, and failure posts only a reset of the
 * list's loading state.
 */
package app.currency;

import app.sdk.net.api.ResultCallback;

import com.lanrenia.sdk.net.bean.CurrencyBean;

import java.util.List;

/** 已经购买游戏币列表，查询更多分页 请求回调*/
public class PurchasedLoadCallback implements ResultCallback<List<CurrencyBean>> {

    public final PurchasedCurrencyFragment fragment;

    /**
     * The requested page, copied into the fragment only when the append runs.
     */
    public final int page;

    public PurchasedLoadCallback(PurchasedCurrencyFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(List<CurrencyBean> list) {
        fragment.postOnMain(new PurchasedAppendRunnable(this,list));
    }

    @Override
    public void onFailure(String msg) {
        fragment.postOnMain(new PurchasedFinishLoadRunnable(this));
    }
}
