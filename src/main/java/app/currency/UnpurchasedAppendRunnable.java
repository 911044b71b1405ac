/*
 * Runs on the main thread after a page loads successfully. It records the page as loaded, appends
 * the entries flagged not purchased, tells the adapter, keeps the list stacked from the bottom
 * and scrolled, and clears the load-more state so another page can be requested.
 */
package app.currency;

import android.widget.ListView;

import java.util.List;

public class UnpurchasedAppendRunnable implements Runnable {

    public final UnpurchasedLoadCallback loadCallback;

    public final List list;

    public UnpurchasedAppendRunnable(UnpurchasedLoadCallback loadCallback, List list) {
        this.loadCallback = loadCallback;
        this.list = list;
    }

    @Override
    public void run() {
        loadCallback.fragment.page = loadCallback.page;
        loadCallback.fragment.list.addAll(loadCallback.fragment.markUnpurchased(list));
        loadCallback.fragment.adapter.notifyDataSetChanged();

        loadCallback.fragment.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        loadCallback.fragment.listView.setStackFromBottom(true);
        loadCallback.fragment.listView.resetLoading();
    }
}
