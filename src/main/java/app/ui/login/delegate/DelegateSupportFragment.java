/*
 * A tab page fragment that passes its create, view-created, hidden-change and destroy-view
 * callbacks to a FragmentDelegate, which builds a transparent wrapper layout and attaches the
 * content view to the navigator.
 */
package app.ui.login.delegate;

import app.ui.login.delegate.support.FragmentDelegate;
import app.ui.login.delegate.support.SupportFragmentInterface;
import app.ui.base.activity.TabPage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class DelegateSupportFragment extends TabPage implements SupportFragmentInterface {

    /**
     * Built during field initialization with this fragment; the delegate's constructor throws
     * unless the object is both a Fragment and a NavCallbacks.
     */
    public final FragmentDelegate delegate = new FragmentDelegate(this);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The delegate releases its layout before the superclass tears down the view.
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.onViewCreated(view, savedInstanceState);
    }
}
