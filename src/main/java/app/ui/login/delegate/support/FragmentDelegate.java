/*
 * Runs beside a fragment's lifecycle. On create it builds a full-size, transparent
 * TransparentLayout, and on view creation it hands the content view to the navigator. On hide it
 * resets that layout, and on view destruction it releases it. The fragment and its NavCallbacks
 * view are the same object, cast once in the constructor.
 */
package app.ui.login.delegate.support;

import app.ui.base.nav.NavCallbacks;
import app.sdk.core.ui.base.nav.layer.fragment.support.layout.TransparentLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public class FragmentDelegate {
    /**
     * Stays null if onCreate ran before the fragment had a context.
     */
    public TransparentLayout transparentLayout;
    public Fragment fragment;
    public NavCallbacks supportFragment;

    public FragmentDelegate(SupportFragmentInterface supportFragment) {
        if (!(supportFragment instanceof Fragment) || !(supportFragment instanceof NavCallbacks))
            throw new RuntimeException("Must extends Fragment and implements ISupportFragment!");

        this.fragment = (Fragment) supportFragment;
        this.supportFragment = (NavCallbacks) supportFragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        initTransparentLayout();
    }

    //初始化透明layout
    public final void initTransparentLayout() {
        if (fragment.getContext() == null) return;
        transparentLayout = new TransparentLayout(fragment.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        transparentLayout.setLayoutParams(layoutParams);
        transparentLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // When the root is a TransparentLayout, its first child is the real content, so that child
        // is attached instead of the wrapper.
        if (view instanceof TransparentLayout) {
            supportFragment.getNavigator().attachView(((TransparentLayout) view).getChildAt(0));
        } else {
            supportFragment.getNavigator().attachView(view);
        }
    }


    public void onHiddenChanged(boolean isHidden) {
        if (isHidden && this.transparentLayout != null) {
            transparentLayout.reset();
        }
    }

    public void onDestroyView() {
        transparentLayout.release();
    }
}
