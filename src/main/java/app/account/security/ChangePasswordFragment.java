/*
 * Changes the password using the current one: the commit button sends the trimmed old and new
 * passwords with the session token, and success closes the screen. A link opens
 * ResetPasswordFragment for the phone-code route, and that screen links back here, with each
 * switch building a fresh instance through navigateTo. Eye icons switch a password field's input
 * type and icon.
 */
package app.account.security;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 修改密码——通过原密码
 */
public class ChangePasswordFragment extends TitledFragment implements View.OnClickListener {
    public TextView usernameText;
    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public ImageView clearAccountIcon;
    public ImageView oldPwdEyeIcon;
    public ImageView newPwdEyeIcon;

    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_change_pwd_1");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_change_pwd"));

        findView(ResUtil.getId("sdk7477_change_pwd_to_phone")).setOnClickListener(this);
        usernameText = findView(ResUtil.getId("sdk7477_change_pwd_1_account"));
        oldPwdEdit = findView(ResUtil.getId("sdk7477_change_pwd_1_old_pwd"));
        newPwdEdit = findView(ResUtil.getId("sdk7477_change_pwd_1_new_pwd"));
        clearAccountIcon = findView(ResUtil.getId("sdk7477_change_pwd_1_account_clear"));
        oldPwdEyeIcon = findView(ResUtil.getId(""));
        newPwdEyeIcon = findView(ResUtil.getId(""));

        // Display only; the commit request identifies the user by token, so the name shown here is
        // never sent.
        usernameText.setText(SdkManager.getInstance().getUsername());
        clearAccountIcon.setOnClickListener(this);
        oldPwdEyeIcon.setOnClickListener(this);
        newPwdEyeIcon.setOnClickListener(this);

        findView(ResUtil.getId("sdk7477_change_pwd_1_commit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtil.getId("sdk7477_change_pwd_to_phone")) {
            // 修改密码 - 转到 手机
            navigateTo(ResetPasswordFragment.newInstance());

        } else if (v.getId() == ResUtil.getId("sdk7477_change_pwd_1_account_clear")) {
            // 清空账号和密码输入框
            usernameText.setText("");
            // Clearing the username above affects only the display, since the request uses the
            // token. Both password fields are emptied so the next commit starts from blank input.
            oldPwdEdit.setText("");
            newPwdEdit.setText("");

        } else if (v.getId() == ResUtil.getId("")) {
            // 点击小眼睛
            if (oldPwdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                // When the type equals the bare password variation, it becomes TYPE_CLASS_TEXT
                // combined with that variation and the closed-eye icon is set. Any other type,
                // including that combined value, takes the else path back to the bare variation.
                oldPwdEyeIcon.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                oldPwdEyeIcon.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v.getId() == ResUtil.getId("")) {
            // 点击小眼睛
            if (newPwdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                newPwdEyeIcon.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                newPwdEyeIcon.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else if (v.getId() == ResUtil.getId("sdk7477_change_pwd_1_commit")) {
            // 提交修改
            if (ClickUtil.canClick()) {
                // Loading stays visible until one of the callbacks below hides it on the main
                // thread.
                showLoading();
                // Both passwords are trimmed, so leading or trailing spaces are not sent. No
                // length or match check runs before the request.
                AccountApi.getInstance().changePassword(activity, SdkManager.getInstance().getToken(), oldPwdEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Success goes through onChanged, which posts to the main thread, hides
                        // loading, shows a toast and pops the screen with onBackPressed.
                        onChanged(result);
                    }

                    public void onChanged(String result) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast("");
                                activity.onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the server message is shown and the typed passwords stay in
                        // place for another attempt.
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast(message);
                            }
                        });
                    }
                });
            }
        }
    }
}
