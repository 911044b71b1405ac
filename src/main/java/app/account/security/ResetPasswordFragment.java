/*
 * Resets a forgotten password with an SMS code. The get-code button validates the phone number and
 * opens a captcha dialog that shares one lazily created countdown timer, and commit sends phone,
 * new password and code without a session token. Unlike ChangePasswordFragment, success only hides
 * loading and shows a toast, leaving the user on this screen. A link switches back to the
 * old-password screen, and an eye icon flips the new-password field's input type.
 */
package app.account.security;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.widget.CodeCountDownTimer;
import sdk.ui.dialog.DialogManager;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 重置密码——通过手机验证码
 */
public class ResetPasswordFragment extends TitledFragment implements View.OnClickListener {
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText newPwdEdit;
    public Button getCodeButton;
    public ImageView eyeIcon;
    /**
     * Built on the first valid get-code tap and then reused, so it is attached to the phone, code
     * and button views only once.
     */
    public CodeCountDownTimer countDownTimer;

    public static ResetPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_change_pwd_2");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_find_pwd"));
        findView(ResUtil.getId("sdk7477_change_pwd_to_old_pwd")).setOnClickListener(this);
        phoneEdit = findView(ResUtil.getId("sdk7477_change_pwd_2_phone"));
        codeEdit = findView(ResUtil.getId("sdk7477_change_pwd_2_code"));
        newPwdEdit = findView(ResUtil.getId("sdk7477_change_pwd_2_new_pwd"));
        getCodeButton = findView(ResUtil.getId("sdk7477_change_pwd_2_get_code"));
        eyeIcon = findView(ResUtil.getId(""));
        getCodeButton.setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_change_pwd_2_commit")).setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId("sdk7477_change_pwd_to_old_pwd")) {
            // 修改密码 - 转到 旧密码
            navigateTo(ChangePasswordFragment.newInstance());

        } else if (v.getId() == ResUtil.getId("sdk7477_change_pwd_2_commit")) {
            // 提交修改
            if (ClickUtil.canClick()) {
                showLoading();
                // Arguments go in the order phone, new password, code. The phone is only trimmed
                // here, while the get-code branch also removes inner spaces, so "138 0000 0000"
                // reaches the captcha dialog as "13800000000" but is sent here with its spaces.
                AccountApi.getInstance().findPassword(activity, phoneEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // onReset posts to the main thread. The screen stays open and keeps its
                        // field values after success.
                        onReset(result);
                    }

                    public void onReset(String result) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast("");
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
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

        } else if (v.getId() == ResUtil.getId("sdk7477_change_pwd_2_get_code")) {
            // 点击获取验证码
            String mobile = phoneEdit.getText().toString().replace(" ", "").trim();
            // Empty input after stripping spaces gets a prompt. Otherwise ClickUtil.isPhoneNumber
            // decides between opening the captcha dialog and showing a format toast.
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show(activity, "请输入您的手机号码！");
            } else {
                if (ClickUtil.isPhoneNumber(mobile)) {
                    if (countDownTimer == null) {
                        // 60000 ms total with 1000 ms ticks, the same values the bind-phone screen
                        // uses.
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.attach(activity, phoneEdit, codeEdit, getCodeButton);
                    }
                    // The dialog receives this screen's "modifypwd" tag, the shared timer and the
                    // stripped number.
                    DialogManager.getInstance().showCaptchaDialog(activity, "modifypwd", countDownTimer, mobile);
                } else {
                    ToastUtil.show(activity, "请输入正确的手机号码！");
                }
            }

        } else if (v.getId() == ResUtil.getId("")) {
            // 点击小眼睛
            if (newPwdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                // Same toggle as the password screen: the bare variation becomes TYPE_CLASS_TEXT
                // combined with it and gets the closed-eye icon, and any other type returns to the
                // bare variation with the open-eye icon.
                eyeIcon.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                eyeIcon.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }
}
