/*
 * Collects a phone number, a password and an SMS code, and submits them to bind the current
 * account. The get-code button checks the phone, lazily creates one countdown timer tied to the
 * inputs and the button, and opens a captcha dialog that uses that timer. The bind button sends
 * the session token and the three inputs to AccountApi.setPhonePassword. Both result callbacks
 * post their UI work to the main thread. On success the screen closes itself.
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

/**
 * 账号安全  - 升级绑定
 */
public class AccountUpgradeFragment extends TitledFragment
        implements View.OnClickListener {

    /**
     * The view fields are filled in initViews and must be set before onClick runs, since onClick
     * reads phoneInput on every tap.
     */
    public EditText phoneInput;
    public EditText passwordInput;
    public EditText codeInput;
    public Button getCodeButton;
    /**
     * Null until the first valid code request; after that the same timer is reused for every later
     * request.
     */
    public CodeCountDownTimer codeTimer;

    public AccountUpgradeFragment() {
    }

    public static AccountUpgradeFragment newInstance() {

        Bundle args = new Bundle();

        AccountUpgradeFragment fragment = new AccountUpgradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_account_upgrade");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_account_upgrade"));
        phoneInput = findView(ResUtil.getId("sdk7477_account_upgrade_phone"));
        passwordInput = findView(ResUtil.getId("sdk7477_account_upgrade_pwd"));
        codeInput = findView(ResUtil.getId("sdk7477_account_upgrade_code"));
        getCodeButton = findView(ResUtil.getId("sdk7477_account_upgrade_get_code"));
        getCodeButton.setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_upgrade_bind")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read for both buttons. All spaces are removed, so "138 0000 0000" becomes "13800000000"
        // before it is checked or sent.
        String phone = phoneInput.getText().toString().replace(" ", "").trim();
        if (view.getId() == ResUtil.getId("sdk7477_account_upgrade_bind")) {// 绑定
            // The request goes out only when ClickUtil.canClick() returns true. No local checks
            // are made on the inputs, and any failure message from the callback is shown as it is.
            if (ClickUtil.canClick()) {
                showLoading();
                AccountApi.getInstance().setPhonePassword(activity, SdkManager.getInstance().getToken(),
                        phone, passwordInput.getText().toString().trim(),
                        codeInput.getText().toString().trim(),
                        new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // UI work runs through postToMainThread, so hiding the loader, the
                                // toast and the back navigation happen on the main thread
                                // whichever thread calls back.
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showToast("绑定成功");
                                        // On success the screen pops itself through the activity's
                                        // back handling.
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
        } else if (view.getId() == ResUtil.getId("sdk7477_account_upgrade_get_code")) {// 验证码
            // Three outcomes: an empty phone and a phone failing ClickUtil.isPhoneNumber each show
            // their own toast, and only a valid number reaches the captcha dialog.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(activity, "请输入您的手机号码！");
            } else if (ClickUtil.isPhoneNumber(phone)) {
                if (codeTimer == null) {
                    // 60000 ms total with 1000 ms ticks gives 60 ticks. attach binds the timer to
                    // both inputs and the button once, so repeated presses reuse that binding.
                    codeTimer = new CodeCountDownTimer(60000, 1000);
                    codeTimer.attach(activity, phoneInput, codeInput, getCodeButton);
                }
                // The "accountupgrade" tag and the validated phone go to the dialog together with
                // the timer, which the dialog receives to drive the code countdown.
                DialogManager.getInstance().showCaptchaDialog(activity, "accountupgrade", codeTimer, phone);
            }else{
                ToastUtil.show(activity, "请输入正确的手机号码！");
            }
        }
    }
}
