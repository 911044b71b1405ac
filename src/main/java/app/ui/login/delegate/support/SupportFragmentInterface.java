/*
 * Empty marker type taken by FragmentDelegate, which checks the concrete types at runtime.
 */
package app.ui.login.delegate.support;

public interface SupportFragmentInterface {

}
