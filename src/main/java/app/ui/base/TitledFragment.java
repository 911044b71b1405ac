/*
 * Base for fragments whose screen has a header with a title and a close button. onCreateView
 * inflates the subclass layout and then calls initViews, which can call initHeader to bind the
 * header views; setTitle and setCloseListener work only after that. The class also offers
 * main-thread helpers for toasts and posted work, a shared loading dialog, and runtime permission
 * checks and requests.
 */
package app.ui.base;

import app.ui.login.delegate.DelegateSupportFragment;
import sdk.ui.dialog.DialogManager;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TitledFragment extends DelegateSupportFragment {

    public View rootView;
    public Handler handler;
    public ImageView closeButton;
    public TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is set before initViews runs, so findView and initHeader can be used inside
        // initViews.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    public <T extends View> T findView(int id) {
        // Returns null before onCreateView has run, because rootView is still unset then.
        if (getRootView() != null) {
            return getRootView().findViewById(id);
        } else {
            return null;
        }
    }

    public void showToast(final String msg) {
        // Posting to the main looper lets callers on any thread show a toast; a new Handler is
        // built on each call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, msg);
            }
        });
    }


    public View getRootView() {
        return rootView;
    }

    public void showLoading() {
        DialogManager.getInstance().showLoadingDialog(activity, "加载中");
    }

    public void hideLoading() {
        DialogManager.getInstance().dismissDialog();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void initHeader() {
        // Both views are looked up by resource name, so the inflated layout must contain them;
        // closeButton is dereferenced right away.
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(@StringRes int r) {
        // Requires initHeader to have run first, otherwise titleView is null.
        titleView.setText(r);
    }
    public void setCloseListener(View.OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    public boolean hasPermission(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestRuntimePermissions(String... permissions) {
        // 7477 is the request code used for runtime permission requests
        requestPermissions(permissions, 7477);
    }

    public void postToMainThread(Runnable r) {
        // One Handler is created lazily and reused for all later posts.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(r);
    }
}
