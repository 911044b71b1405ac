/*
 * Carries the page number of one paid load-more request and turns the result into a UI-thread task
 * posted through the fragment: a SuccessAppendTask on success, a SuccessErrorTask on failure.
 */
package app.sdk.core.ui.kefu.record;

import com.lanrenia.sdk.net.bean.PayRecordDetailBean;

import app.sdk.net.api.ResultCallback;

import java.util.List;

public class SuccessLoadCallback implements ResultCallback<List<PayRecordDetailBean>> {

    public final SuccessRecordFragment fragment;
    public final int page;

    public SuccessLoadCallback(SuccessRecordFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(final List<PayRecordDetailBean> networkResults) {
        fragment.postAppend(new SuccessAppendTask(this, networkResults));
    }

    @Override
    public void onFailure(String msg) {
        fragment.postError(new SuccessErrorTask(this));
    }
}
