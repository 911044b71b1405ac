/*
 * How pages are presented when they change. Pages change without animation, so a presenter
 * carries no settings.
 */
package app.ui.base.nav.presenter;

public class NavPresenter {

    public NavPresenter getPresenter() {
        return this;
    }
}
