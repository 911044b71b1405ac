/*
 * Clears the list's loading state on the UI thread after a failed paid load-more. Page stays
 * unchanged, so the retry asks for the same page.
 */
package app.sdk.core.ui.kefu.record;

public class SuccessErrorTask implements Runnable {

    public final SuccessLoadCallback loadCallback;

    public SuccessErrorTask(SuccessLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        this.loadCallback.fragment.getListView().resetLoading();
    }
}
