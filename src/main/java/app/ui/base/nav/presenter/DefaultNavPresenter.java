package app.ui.base.nav.presenter;

/**
 * The presenter a host gets unless it chooses another.
 */
public class DefaultNavPresenter extends NavPresenter {
}
