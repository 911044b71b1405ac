/*
 * Binds a phone number to the signed-in account in two steps. The get-code button checks the typed
 * number and opens a captcha dialog that shares one countdown timer, and the bind button sends the
 * number and code with the session token. After the bind request succeeds, fetchUserInfo reloads
 * the user record by the cached uid and stores it in SdkManager before closing the screen, so the
 * loading indicator stays up across both requests. Every UI update from a callback goes through
 * postToMainThread.
 */
package app.account.security;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.widget.CodeCountDownTimer;
import sdk.ui.dialog.DialogManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrenia.sdk.net.bean.UserInfo;

public class BindPhoneFragment extends TitledFragment implements View.OnClickListener {
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button getCodeButton;
    /**
     * Created lazily on the first valid get-code tap and kept for the fragment's lifetime, so
     * repeat taps reuse one timer that is already attached to the views.
     */
    public CodeCountDownTimer countDownTimer;

    public static BindPhoneFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_bind_phone");
    }

    @Override
    public void initViews() {
        initHeader();

        setTitle(ResUtil.getString("sdk7477_bind_phone"));

        phoneEdit = findView(ResUtil.getId("sdk7477_bind_phone_phone"));
        codeEdit = findView(ResUtil.getId("sdk7477_bind_phone_code"));
        getCodeButton = findView(ResUtil.getId("sdk7477_bind_phone_get_code"));
        getCodeButton.setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_bind_phone_bind")).setOnClickListener(this);
    }

    /**
     * Runs only after a successful bind. It replaces SdkManager's cached user info with the server
     * copy so later screens read the new phone, then hides the loading shown by onClick and leaves
     * through onBackPressed. On failure the screen stays open and shows the server message.
     */
    public final void fetchUserInfo() {
        AccountApi.getInstance().getUserInfo(activity, SdkManager.getInstance().getUserInfo().getUid(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // The cache is updated before the main-thread post, so the stored record is
                // already new when the screen closes.
                SdkManager.getInstance().setUserInfo(result);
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
            public void onFailure(final String message) {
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

    @Override
    public void onClick(View v) {
        // Spaces are stripped first, so "138 0000 0000" becomes "13800000000". Both the get-code
        // branch and the bind branch use this value.
        String mobile = phoneEdit.getText().toString().replace(" ", "").trim();

        if (v.getId() == ResUtil.getId("sdk7477_bind_phone_get_code")) {
            // 点击获取验证码
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show(activity, "请输入您的手机号码！");
            } else {
                if (ClickUtil.isPhoneNumber(mobile)) {
                    // The null check means attach runs once; later taps pass the same timer to a
                    // new captcha dialog.
                    if (countDownTimer == null) {
                        // 60 * 1000 gives a 60000 ms total with a 1000 ms interval.
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.attach(activity, phoneEdit, codeEdit, getCodeButton);
                    }
                    DialogManager.getInstance().showCaptchaDialog(activity, "phonebind", countDownTimer, mobile);
                } else {
                    ToastUtil.show(activity, "请输入正确的手机号码！");
                }
            }
        } else if (v.getId() == ResUtil.getId("sdk7477_bind_phone_bind")) {
            // 绑定
            if (ClickUtil.canClick()) {
                // Hidden either in onFailure below or, on success, at the end of fetchUserInfo.
                showLoading();
                AccountApi.getInstance().bindPhone(activity, SdkManager.getInstance().getToken(), mobile, codeEdit.getText().toString().trim(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Success does not touch the UI directly; it chains into the user-info
                        // request, which owns hiding the loading.
                        onBound(result);
                    }

                    public void onBound(String result) {
                        fetchUserInfo();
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
        }
    }
}
