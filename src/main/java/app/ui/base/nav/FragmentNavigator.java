/*
 * Runs the page transactions of one host on the support FragmentManager: load a first page,
 * start a page on top of another (adding it to the back stack and hiding the one below), replace
 * a page, pop with result delivery, load several child pages and show one of them. Back actions
 * go through taskQueue, which runs its tasks one after another on the main thread.
 */
package app.ui.base.nav;

import app.game.sdk.manager.ThreadHelper;
import app.ui.base.activity.TabPage;
import app.ui.base.nav.task.NavTask;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedList;

public class FragmentNavigator {

    public final NavHost host;
    public final TaskQueue taskQueue = new TaskQueue();

    public FragmentNavigator(NavHost host) {
        this.host = host;
    }

    /**
     * Offers the back key to the active page, then to each page that holds it.
     *
     * @return true when one of them handled it
     */
    public boolean tryPop(NavCallbacks active) {
        for (Fragment page = (Fragment) active; page != null; page = page.getParentFragment()) {
            if (page instanceof NavCallbacks && ((NavCallbacks) page).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops the top page; a page started for a result hands it to its starter here.
     */
    public void popBackStack(FragmentManager fm) {
        NavCallbacks top = NavFragments.currentFragment(fm);
        if (fm.popBackStackImmediate() && top instanceof TabPage) {
            TabPage page = (TabPage) top;
            if (page.resultTarget != null) {
                page.resultTarget.onActivityResult(page.requestCode, page.resultCode, page.resultData);
            }
        }
    }

    /**
     * type 0 starts to on top of from, 1 does the same for a result with requestCode, 10 replaces
     * from and keeps the step on the back stack, 11 replaces it without. Only the standard launch
     * mode (0) is used.
     */
    public void replace(FragmentManager fm, NavCallbacks from, NavCallbacks to, int requestCode, int launchMode, int type) {
        Fragment fromPage = (Fragment) from;
        String tag = to.getClass().getName();
        if (type == 1) {
            ((TabPage) to).resultTarget = (TabPage) from;
            ((TabPage) to).requestCode = requestCode;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (type == 10 || type == 11) {
            ft.replace(fromPage.getId(), (Fragment) to, tag);
        } else {
            ft.add(fromPage.getId(), (Fragment) to, tag).hide(fromPage);
        }
        if (type != 11) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Loads a first page into containerId. With addToBackStack the page is the first back stack
     * entry, so back on it finishes the host (NavigationController.finishOrPop).
     */
    public void addFragment(FragmentManager fm, int containerId, NavCallbacks to, boolean addToBackStack, boolean allowAnim) {
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    public void loadRootPages(FragmentManager fm, int containerId, int showPosition, TabPage... pages) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            ft.add(containerId, pages[i], pages[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(pages[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void showHide(FragmentManager fm, TabPage show, TabPage hide) {
        FragmentTransaction ft = fm.beginTransaction().show(show);
        if (hide == null) {
            for (Fragment page : fm.getFragments()) {
                if (page != show) {
                    ft.hide(page);
                }
            }
        } else if (hide != show) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    public static class TaskQueue {
        public final LinkedList<NavTask> tasks = new LinkedList<>();
        public boolean running;

        /**
         * Runs the task now when called on the main thread and no task is running, else after
         * the ones before it.
         */
        public void enqueue(final NavTask task) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        enqueue(task);
                    }
                });
                return;
            }
            tasks.add(task);
            if (running) return;
            running = true;
            try {
                while (!tasks.isEmpty()) {
                    tasks.poll().execute();
                }
            } finally {
                running = false;
            }
        }
    }
}
