/*
 * A phone and SMS code login page. The get-code button checks the number and opens a captcha
 * dialog with a shared countdown. The login button calls the phone login API, and then runs login,
 * fetchUserInfo and checkFcm in turn. checkFcm either opens the real-name page or calls
 * finishLogin, which reports the login and closes the activity.
 */
package app.sdk.core.fragment.login;

import app.sdk.core.manager.SdkManager;
import sdk.core.LoginManager;
import sdk.ui.dialog.DialogManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.account.security.RealNameFragment;
import app.ui.base.BaseFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import app.sdk.core.widget.CodeCountDownTimer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.LoginNetResult;
import com.lanrenia.sdk.net.bean.UserInfo;

/**
 * 手机号验证码登录页面
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    public EditText phoneInput;
    public EditText codeInput;
    public Button getCodeButton;
    /**
     * Created on the first valid code request and reused after that, so only one timer is attached
     * to these views.
     */
    public CodeCountDownTimer countDownTimer;

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_login_phone");
    }

    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText(ResUtil.getString("sdk7477_login_phone"));
        findView(ResUtil.getId("sdk_7477_head_close")).setVisibility(View.GONE);
        phoneInput = findView(ResUtil.getId("sdk7477_login_phone_phone"));
        codeInput = findView(ResUtil.getId("sdk7477_login_phone_code"));
        getCodeButton = findView(ResUtil.getId("sdk7477_login_phone_get_code"));
        getCodeButton.setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_login_phone_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId("sdk7477_login_phone_get_code")) {
            String phone = phoneInput.getText().toString().trim();
            // An empty number and one that fails ClickUtil.isPhoneNumber get different toasts, and
            // both return before any timer or dialog is made.
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入您的手机号码！");
                return;
            }
            if (!ClickUtil.isPhoneNumber(phone)) {
                showToast("请输入正确的手机号码！");
                return;
            }
            if (countDownTimer == null) {
                countDownTimer = new CodeCountDownTimer(60000, 1000);
                countDownTimer.attach(activity, phoneInput, codeInput, getCodeButton);
            }
            DialogManager.getInstance().showCaptchaDialog(activity, "phonelogin", countDownTimer, phone);
        } else if (view.getId() == ResUtil.getId("sdk7477_login_phone_login")) {
            // canClick drops a second tap within 500 ms, so a double tap sends only one login; the
            // code request is not throttled this way.
            if (ClickUtil.canClick()) {
                login(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
            }
        }
    }

    /**
     * login_type "1": 验证码登录，不带密码
     */
    public final void login(String phone, String code) {
        // Phone and code are not checked locally here; empty values go to the server, and its
        // failure message is shown.
        showLoading();
        AccountApi.getInstance().phoneCodeLogin(activity, phone, code, "1", "", new ResultCallback<LoginNetResult>() {
            @Override
            public void onSuccess(LoginNetResult loginNetResult) {
                // The LoginResult uid comes from getTcpuid, and that uid is what fetchUserInfo
                // sends and finishLogin reports.
                LoginResult loginResult = new LoginResult();
                loginResult.setAuth(loginNetResult.getAuth());
                loginResult.setUid(loginNetResult.getTcpuid());
                loginResult.setUsername(loginNetResult.getUsername());
                hideLoading();
                // Username, uid and token go into SdkManager before the user info is fetched, so
                // the session holds them even if that fetch fails.
                SdkManager.getInstance().setUsername(loginNetResult.getUsername());
                SdkManager.getInstance().getUserInfo().setUid(loginNetResult.getUid());
                SdkManager.getInstance().setToken(loginNetResult.getAuth());
                fetchUserInfo(loginResult);
            }

            @Override
            public void onFailure(final String msg) {
                showToast(msg);
                hideLoading();
            }
        });
    }

    public final void fetchUserInfo(final LoginResult result) {
        // Looks the user up by the LoginResult uid; the auth is copied onto the fetched UserInfo
        // before it replaces the session user.
        AccountApi.getInstance().getUserInfo(activity, result.getUid(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userinfo) {
                checkFcm(userinfo, result);
                userinfo.setAuth(result.getAuth());
                SdkManager.getInstance().setUserInfo(userinfo);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil2.error("获取用户信息失败-->" + msg);
                showToast(msg);
            }
        });
    }

    public final void checkFcm(final UserInfo user, final LoginResult result) {
        // The real-name page opens only when the getLogin_fcm switch is on and isRealName is true;
        // otherwise the login finishes at once.
        if (SdkManager.getInstance().getConfig().getLogin_fcm() && user.isRealName()) {
            activity.navigateTo(RealNameFragment.newInstance("login", SdkManager.getInstance().getConfig().getDefault_idcard_fcm(), result,
                    null, null, "", ""));
        } else {
            finishLogin(result);
        }
    }

    public final void finishLogin(final LoginResult result) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                AnalysisHelper.getInstance().onPhoneLogin(activity, result.getUid(), result.getUsername());
                LoginManager.getInstance().onLoginSuccess(activity, result);
                // getActivity is null once the fragment is detached, so in that case finish is
                // skipped instead of throwing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
