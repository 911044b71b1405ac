/*
 * Runs on the main thread after a failed page load and only clears the list's loading state, so
 * page and items stay as they were.
 */
package app.currency;

public class UnpurchasedFinishLoadRunnable implements Runnable {

    public final UnpurchasedLoadCallback loadCallback;

    public UnpurchasedFinishLoadRunnable(UnpurchasedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        loadCallback.fragment.listView.resetLoading();
    }
}
