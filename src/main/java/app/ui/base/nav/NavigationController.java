/*
 * Drives page navigation for one FragmentActivity host. It owns a lazily made FragmentNavigator
 * that performs replace, add and pop on the support FragmentManager, takes its presenter from the
 * host, and applies the status bar mode from NavConfig. onCreate must run before onBackPressed,
 * popBackStack or the replace and add methods, because those use fragmentNavigator without
 * creating it. canNavigate gates touches through isTouchBlocked and is set back to true by the
 * queued back task.
 */
package app.ui.base.nav;

import app.game.sdk.manager.ThreadHelper;
import app.ui.base.nav.presenter.DefaultNavPresenter;
import app.ui.base.nav.presenter.NavPresenter;
import app.ui.base.nav.statusbar.StatusBarHelper;
import app.ui.base.nav.task.NavTask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

public class NavigationController {

    public NavHost host;
    public FragmentActivity activity;
    public FragmentNavigator fragmentNavigator;
    public NavPresenter presenter;
    public StatusBarHelper statusBar;
    public boolean backPressedFlag = false;
    public boolean canNavigate = true;
    public int depth = 0;

    public NavigationController(NavHost host) {
        // The host must be a FragmentActivity, because the fragment manager and the status bar
        // helper come from that activity; any other host gets a RuntimeException.
        if (host instanceof FragmentActivity) {
            this.host = host;
            this.activity = ((FragmentActivity) this.host);
            this.statusBar = new StatusBarHelper(this.activity);
        } else {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
    }


    public final FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    public final NavCallbacks getCurrentFragment() {
        return NavFragments.currentFragment(getFragmentManager());
    }

    public FragmentNavigator getFragmentNavigator() {
        if (fragmentNavigator == null) {
            fragmentNavigator = new FragmentNavigator(this.host);
        }
        return fragmentNavigator;
    }


    public void onBackPressed() {

        // Puts a back action on the navigator's task queue instead of running it immediately, so
        // it runs in order with the other tasks in that queue.
        NavTask navTask = new NavTask(3) {
            @Override
            public void execute() {
                // re-enable touch handling
                if (!canNavigate) canNavigate = true;
                NavCallbacks top = NavFragments.topFragment(getFragmentManager());
                if (fragmentNavigator.tryPop(top)) return;
                // nothing was popped, let the host handle the back action
                host.onBack();
            }
        };
        fragmentNavigator.taskQueue.enqueue(navTask);
    }

    /**
     * pop or finish activity
     */
    public void finishOrPop() {
        FragmentManager fm = getFragmentManager();
        // With two or more back stack entries one is popped; with one or none the activity
        // finishes, so a count of 1 finishes rather than leaving an empty container.
        if (fm.getBackStackEntryCount() > 1) {
            popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public NavPresenter createPresenter() {
        return new DefaultNavPresenter();
    }

    public void clearStatusBar() {
        statusBar.clear();
    }

    public int getDepth() {
        return depth;
    }

    public void popBackStack() {
        // Posted, so the page that asked to go back is still attached for the rest of its handler
        // (CashFragment marks the chosen voucher read after handing it back).
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                fragmentNavigator.popBackStack(getFragmentManager());
            }
        });
    }

    public boolean isTouchBlocked(MotionEvent event) {
        return !canNavigate;
    }

    public void replaceFragment(NavCallbacks target) {
        replaceFragmentWithAnim(target, 0);
    }

    public void replaceFragmentWithBack(NavCallbacks target, boolean addBack) {
        // Passes 10 when the replaced page should go on the back stack and 11 otherwise, always
        // with anim 0.
        fragmentNavigator.replace(getFragmentManager(), getCurrentFragment(), target, 0,
                0, addBack ? 10 : 11
        );
    }

    public void replaceFragmentWithAnim(NavCallbacks target, int anim) {
        // replaceFragment calls this with anim 0; the last argument is always 0 here, unlike the
        // 10 or 11 passed by replaceFragmentWithBack.
        this.fragmentNavigator.replace(getFragmentManager(), getCurrentFragment(), target, 0,
                anim, 0);

    }

    public void addFragment(int container, NavCallbacks target) {
        // The first page goes onto the back stack (its one entry), without animation.
        addFragmentWithFlags(container, target, true, false);
    }

    public void addFragmentWithFlags(int container, NavCallbacks target, boolean addToBackStack, boolean
            allowAnim) {
        fragmentNavigator.addFragment(getFragmentManager(), container, target, addToBackStack, allowAnim);
    }

    public NavPresenter getPresenterOrDefault() {
        return presenter.getPresenter();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the navigator must exist before any navigation call, and the presenter is
        // fetched from the host each time onCreate runs.
        fragmentNavigator = getFragmentNavigator();
        presenter = host.getPresenter();
        statusBar.apply(NavConfig.getInstance().getMode());
    }

    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // Reads the mode again, so a NavConfig built after onCreate takes effect here.
        statusBar.reapply(NavConfig.getInstance().getMode());
    }


}
