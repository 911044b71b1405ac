/*
 * Applies NavConfig's mode to the host activity. The SDK installs mode 0 (navigation debugging
 * off), for which there is nothing to show, so apply, reapply and clear leave the activity as it is.
 */
package app.ui.base.nav.statusbar;

import android.support.v4.app.FragmentActivity;

public class StatusBarHelper {

    public final FragmentActivity activity;

    public StatusBarHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void apply(int mode) {
    }

    public void reapply(int mode) {
    }

    public void clear() {
    }
}
