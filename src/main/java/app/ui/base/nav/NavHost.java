/*
 * Contract for the activity that hosts navigation; NavigationController calls onBack when no page
 * could be popped.
 */
package app.ui.base.nav;

import app.ui.base.nav.presenter.NavPresenter;

public interface NavHost {

    NavigationController getNavigation();

    void onBack();

    NavPresenter getPresenter();

    NavPresenter getDefaultPresenter();
}
