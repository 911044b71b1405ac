/*
 * Contract that a navigable page implements so NavigationController and its FragmentNavigator can
 * drive it. It covers lifecycle hooks, back handling, state saving, visibility and resume/pause,
 * and gives access to the page's navigator and presenter.
 */
package app.ui.base.nav;

import app.ui.base.nav.presenter.NavPresenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface NavCallbacks {

    void onPageCreate(@Nullable Bundle savedInstanceState);
    void onViewCreated(@Nullable Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Bundle data);

    boolean onBackPressed();

    Navigator getNavigator();

    NavPresenter getPresenter();

    void onSaveState(Bundle outState);

    boolean isPageHidden();

    void onPageResume();
    void onPagePause();
}
