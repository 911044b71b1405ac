/*
 * Runs on the main thread after a failed page load and only clears the list's loading state, so
 * page and items stay as they were.
 */
package app.currency;

public class PurchasedFinishLoadRunnable implements Runnable {

    public final PurchasedLoadCallback loadCallback;

    public PurchasedFinishLoadRunnable(PurchasedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        loadCallback.fragment.listView.resetLoading();
    }
}
