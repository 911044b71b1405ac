/*
 * Carries the page number of one unpaid load-more request and turns the result into a UI-thread
 * task posted through the fragment: an UnpaidAppendTask on success, an UnpaidErrorTask on failure.
 */
package app.sdk.core.ui.kefu.record;

import com.lanrenia.sdk.net.bean.PayRecordDetailBean;

import app.sdk.net.api.ResultCallback;

import java.util.List;

public class UnpaidLoadCallback implements ResultCallback<List<PayRecordDetailBean>> {

    public final UnpaidRecordFragment fragment;
    public final int page;

    public UnpaidLoadCallback(UnpaidRecordFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(final List<PayRecordDetailBean> networkResults) {
        fragment.postAppend(new UnpaidAppendTask(this, networkResults));
    }

    @Override
    public void onFailure(String msg) {
        fragment.postError(new UnpaidErrorTask(this));
    }
}
