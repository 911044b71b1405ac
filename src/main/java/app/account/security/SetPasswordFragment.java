/*
 * Lets the user set a password. It shows the account name, two password inputs with visibility
 * toggles, and a commit button that sends both entries to AccountApi.setPassword. The fragment is
 * its own click listener and dispatches by view id. On success it marks the cached profile's
 * pwd_status as 1 and finishes the hosting activity; on failure it shows the server message and
 * stays open.
 */
package app.account.security;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.TitledFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;

public class SetPasswordFragment extends TitledFragment implements View.OnClickListener {
    public TextView accountText;
    public EditText passwordInput;
    public EditText confirmInput;
    public ImageView passwordEye;
    public ImageView confirmEye;

    public static SetPasswordFragment newInstance() {
        Bundle bundle = new Bundle();

        SetPasswordFragment fragment = new SetPasswordFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_set_pwd");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_set_password"));
        accountText = findView(ResUtil.getId("sdk7477_frag_set_pwd_account"));
        passwordInput = findView(ResUtil.getId("sdk7477_frag_set_pwd_pwd"));
        confirmInput = findView(ResUtil.getId("sdk7477_frag_set_pwd_pwd_again"));
        passwordEye = findView(ResUtil.getId("sdk7477_frag_set_pwd_pwd_eye"));
        confirmEye = findView(ResUtil.getId("sdk7477_frag_set_pwd_pwd_again_eye"));
        accountText.setText(SdkManager.getInstance().getUsername());
        passwordEye.setOnClickListener(this);
        confirmEye.setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_frag_set_pwd_commit")).setOnClickListener(this);
    }

    /**
     * Ids are resolved by name through ResUtil on every click rather than being compile-time
     * constants, which is why an if/else chain is used instead of a switch.
     */
    @Override
    public void onClick(View v) {
        // 切换密码可见：128 显示明文，129 隐藏
        if (v.getId() == ResUtil.getId("sdk7477_frag_set_pwd_pwd_eye")) {
            // The field's current input type decides which way the toggle goes. The eye icon is
            // swapped together with the type so the two stay in step.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                passwordEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v.getId() == ResUtil.getId("sdk7477_frag_set_pwd_pwd_again_eye")) {
            // Applies the same toggle to the confirmation field, independently of the first field.
            if (confirmInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                confirmEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                confirmEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                confirmInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v.getId() == ResUtil.getId("sdk7477_frag_set_pwd_commit")) {
            // Both values are sent trimmed, with no local emptiness check or comparison, so the
            // matching and length rules depend on the server's response.
            if (ClickUtil.canClick()) {
                showLoading();
                AccountApi.getInstance().setPassword(activity, SdkManager.getInstance().getToken(), SdkManager.getInstance().getUserInfo().getUid(),
                        passwordInput.getText().toString().trim(), confirmInput.getText().toString().trim(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showToast("设置成功");
                                        // Updates only the cached profile, so other screens see
                                        // that a password now exists without refetching it.
                                        SdkManager.getInstance().getUserInfo().setPwd_status(1);
                                        // Closes the whole hosting activity, not just this
                                        // fragment.
                                        activity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final String msg) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Loading is hidden before the toast, and the inputs keep
                                        // their text so the user can correct and resubmit.
                                        hideLoading();
                                        showToast(msg);
                                    }
                                });
                            }
                        });
            }
        }
    }
}
