/*
 * Declares one boolean-returning back-press callback for implementers.
 */
package app.ui.login.delegate.support;

public interface BackPressHandler {
    boolean onBackPressed();
}
