/*
 * Applies one successful paid load-more page on the UI thread once the response is in.
 */
package app.sdk.core.ui.kefu.record;

import android.widget.AbsListView;

import java.util.List;

public class SuccessAppendTask implements Runnable {

    public final SuccessLoadCallback loadCallback;
    public final List networkResults;

    public SuccessAppendTask(SuccessLoadCallback loadCallback, List networkResults) {
        this.loadCallback = loadCallback;
        this.networkResults = networkResults;
    }

    @Override
    public void run() {
        // Page is set before the append, so the next onLoadMore asks for the page after this one.
        this.loadCallback.fragment.setPage(loadCallback.page);
        this.loadCallback.fragment.getRecords().addAll(this.loadCallback.fragment.convertRecords(networkResults));
        this.loadCallback.fragment.adapter.notifyDataSetChanged();
        // resetLoading ends the load-more state.
        this.loadCallback.fragment.getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.loadCallback.fragment.getListView().setStackFromBottom(true);
        this.loadCallback.fragment.getListView().resetLoading();
    }
}
