/*
 * A page of the SDK screen: a support Fragment that knows its host activity and can start other
 * pages on its own stack (optionally for a result that comes back when the started page is
 * popped), load several child pages into one container, show one child and hide another, and
 * find a child by its class. Transactions are run by the host's FragmentNavigator.
 */
package app.ui.base.activity;

import app.ui.base.nav.FragmentNavigator;
import app.ui.base.nav.NavCallbacks;
import app.ui.base.nav.NavFragments;
import app.ui.base.nav.Navigator;
import app.ui.base.nav.presenter.NavPresenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class TabPage extends Fragment implements NavCallbacks {

    public BaseActivity activity;
    public Navigator navigator;
    /**
     * Set on a page started for a result: the page that receives resultCode and resultData in
     * onActivityResult when this page is popped.
     */
    public TabPage resultTarget;
    public int requestCode;
    public int resultCode;
    public Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    public FragmentNavigator getFragmentNavigator() {
        return activity.getNavigation().getFragmentNavigator();
    }

    public void navigateTo(NavCallbacks page) {
        getFragmentNavigator().replace(getFragmentManager(), this, page, 0, 0, 0);
    }

    public void startForResult(NavCallbacks page, int requestCode) {
        getFragmentNavigator().replace(getFragmentManager(), this, page, requestCode, 0, 1);
    }

    public void setResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public void loadRootPages(int containerId, int showPosition, TabPage... pages) {
        getFragmentNavigator().loadRootPages(getChildFragmentManager(), containerId, showPosition, pages);
    }

    /**
     * hide may be null: then every other child is hidden.
     */
    public void showHidePage(TabPage show, TabPage hide) {
        getFragmentNavigator().showHide(getChildFragmentManager(), show, hide);
    }

    public <T extends TabPage> T findChildPage(Class<T> pageClass) {
        return NavFragments.findFragment(getChildFragmentManager(), pageClass);
    }

    @Override
    public void onPageCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * @return true when the page handled the back key itself
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Navigator getNavigator() {
        if (navigator == null) {
            navigator = new Navigator();
        }
        return navigator;
    }

    @Override
    public NavPresenter getPresenter() {
        return activity.getDefaultPresenter();
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public boolean isPageHidden() {
        return isHidden();
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {
    }
}
