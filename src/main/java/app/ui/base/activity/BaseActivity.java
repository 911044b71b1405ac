/*
 * Host activity of the SDK pages. It hands create, back key, touches and destroy to its
 * NavigationController and offers the page operations pages call on their host: load the first
 * page into a container, start a page on the stack (optionally replacing the current one), pop.
 */
package app.ui.base.activity;

import app.ui.base.nav.NavCallbacks;
import app.ui.base.nav.NavHost;
import app.ui.base.nav.NavigationController;
import app.ui.base.nav.presenter.NavPresenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

public class BaseActivity extends FragmentActivity implements NavHost {

    public final NavigationController navigation = new NavigationController(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigation.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        navigation.onViewCreated(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        navigation.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return navigation.isTouchBlocked(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        navigation.clearStatusBar();
        super.onDestroy();
    }

    @Override
    public NavigationController getNavigation() {
        return navigation;
    }

    @Override
    public void onBack() {
        navigation.finishOrPop();
    }

    @Override
    public NavPresenter getPresenter() {
        return navigation.createPresenter();
    }

    @Override
    public NavPresenter getDefaultPresenter() {
        return navigation.getPresenterOrDefault();
    }

    public void loadFragment(int containerId, TabPage page) {
        navigation.addFragment(containerId, page);
    }

    public void navigateTo(NavCallbacks page) {
        navigation.replaceFragment(page);
    }

    /**
     * Replaces the current page; with addToBackStack false, back does not return to it.
     */
    public void navigateTo(NavCallbacks page, boolean addToBackStack) {
        navigation.replaceFragmentWithBack(page, addToBackStack);
    }

    public void pop() {
        navigation.popBackStack();
    }
}
