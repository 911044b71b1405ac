/*
 * Base page for tabbed navigation. onCreateView inflates the subclass layout into rootView and
 * calls initViews, a back press finishes the hosting activity, and onDestroyView detaches rootView
 * from its parent. Helpers cover toasts and posted work on the main thread, a shared loading
 * dialog, permission checks and requests, and attaching to another page through its NavCallbacks.
 */
package app.ui.base;

import app.ui.base.activity.TabPage;
import sdk.ui.dialog.DialogManager;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public abstract class BaseFragment extends TabPage {


    public View rootView;
    public Handler handler;
    public ImageView closeButton;
    public TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }
    @Override
    public boolean onBackPressed() {
        // Always consumes the back press by finishing the whole activity instead of popping a
        // single page.
        activity.finish();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes rootView still has a parent when the view is destroyed; a view that keeps its
        // parent cannot be added to another container.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        parent.removeView(rootView);
    }

    public <T extends View> T findView(int id) {
        if (getRootView() != null) {
            return getRootView().findViewById(id);
        } else {
            return null;
        }
    }

    public void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public View getRootView() {
        return rootView;
    }

    public void showLoading() {
        DialogManager.getInstance().showLoadingDialog(activity, "加载中");
    }

    public void hideLoading() {
        DialogManager.getInstance().dismissDialog();
    }

    public void requestRuntimePermissions(String... permissions) {
        // 7477 is the request code used for runtime permission requests
        requestPermissions(permissions, 7477);
    }

    public boolean hasPermission(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(String... permissions) {
        // Every permission is checked with no early exit. An empty list yields true, and a single
        // denied entry makes the result false, as with {granted, denied}.
        boolean r = true;
        for (String s : permissions) {
            r &= hasPermission(s);
        }
        return r;
    }

    public void postToMainThread(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
    public void attachTo(TabPage page) {
        this.navigateTo(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Only forwards to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
