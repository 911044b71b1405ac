package app.ui.base.nav.strategy;

/**
 * Kept in NavConfig for the navigation settings; the SDK sets none.
 */
public interface NavStrategy {
}
