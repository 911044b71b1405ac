/*
 * Clears the list's loading state on the UI thread after a failed load-more. Page stays unchanged,
 * so the retry requests the same page.
 */
package app.sdk.core.ui.kefu.record;

public class UnpaidErrorTask implements Runnable {

    public final UnpaidLoadCallback loadCallback;

    public UnpaidErrorTask(UnpaidLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        this.loadCallback.fragment.getListView().resetLoading();
    }
}
