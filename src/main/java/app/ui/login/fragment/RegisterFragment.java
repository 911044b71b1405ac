/*
 * Registration screen that pre-fills a random account and password unless IS_ALREADY_REGISTER is
 * stored as true. The user can regenerate, clear or reveal them, and they are submitted through
 * AccountApi.register. Success stores the session in SdkManager and calls fetchUserInfo, which
 * runs checkFcm and then saves the user info, cached account and preferences as the login screen
 * does. checkFcm either opens RealNameFragment in register mode or calls finishRegister, which
 * marks registration success and asks the parent LoginFragment to show GetAccountFragment with the
 * entered credentials.
 */
package app.ui.login.fragment;

import app.sdk.core.data.AccountCache;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.sdk.fragment.GetAccountFragment;
import app.sdk.fragment.LoginFragment;
import app.account.security.RealNameFragment;
import app.ui.base.BaseFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.UserInfo;
import com.lanrenia.sdk.ui.SDKActivity;

import java.security.SecureRandom;
import java.util.Random;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public EditText accountInput;
    public EditText passwordInput;
    public ImageView refreshButton;
    public ImageView clearButton;
    public ImageView eyeButton;
    public Button registerButton;

    public CheckBox savePasswordBox;
    public CheckBox autoLoginBox;
    /**
     * Holds the last loaded refresh animation; it is replaced on each refresh tap.
     */
    public Animation refreshAnimation;
    /**
     * Both flags start true; fillRandomAccount then checks both boxes, and the listeners keep the
     * flags in step with later changes.
     */
    public boolean savePassword = true;//	是否保存密码，默认保存
    public boolean autoLogin = true;//	自动登陆，默认保存

    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_login_register");
    }

    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText(ResUtil.getString("sdk7477_login_register"));
        findView(ResUtil.getId("sdk_7477_head_close")).setVisibility(View.GONE);
        savePasswordBox = findView(ResUtil.getId("sdk7477_login_account_save_password"));
        autoLoginBox = findView(ResUtil.getId("sdk7477_login_account_auto_login"));
        accountInput = findView(ResUtil.getId("sdk7477_login_account_account"));
        passwordInput = findView(ResUtil.getId("sdk7477_login_account_psd"));
        registerButton = findView(ResUtil.getId("sdk7477_login_account_register"));
        refreshButton = findView(ResUtil.getId("sdk7477_login_account_refresh"));
        clearButton = findView(ResUtil.getId("sdk7477_login_account_clear"));
        eyeButton = findView(ResUtil.getId("sdk7477_login_account_eye"));
        clearButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_login_account_register_forget_pwd")).setOnClickListener(this);

        autoLoginBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    autoLogin = true;
                } else {
                    autoLogin = false;
                }
            }
        });
        savePasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    savePassword = true;
                } else {
                    savePassword = false;
                }
            }
        });
        //每次进来，自动填充，如果已经注册过，不在填充
        fillRandomAccount();
    }

    //注册自动填充用户名和密码
    public void fillRandomAccount() {
        // IS_ALREADY_REGISTER defaults to false, so with nothing stored the fields are filled; the
        // refresh button reuses this method and does nothing once the flag is true.
        if (!AppInfoProvider.getBoolean(activity, "IS_ALREADY_REGISTER", false)) {
            showLoading();
            // Checking the boxes fires their listeners when the state changes, which sets
            // autoLogin and savePassword to true.
            autoLoginBox.setChecked(true);
            savePasswordBox.setChecked(true);
            accountInput.setText(generateAccount());
            accountInput.setSelection(accountInput.length());
            passwordInput.setText(generatePassword());
            hideLoading();
        }

    }

    //四个随机字母加1000到9999之间的随机数
    public final String generatePassword() {
        String letters = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            sb.append(String.valueOf(letters.charAt(random.nextInt(letters.length()))));
        }
        // nextInt(9000) returns 0 to 8999, so adding 1000 always gives four digits: letter indices
        // 0, 1, 2, 3 and a draw of 234 yield ABCD1234.
        int num = random.nextInt(9000) + 1000;
        return sb.toString() + num;
    }

    //四个随机字母加四个随机数字
    public final String generateAccount() {
        String letters = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        String digits = "0123456789";
        // The result is always eight characters: letter indices 0, 1, 2, 3 followed by digit draws
        // 5, 0, 0, 7 give ABCD5007.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            sb.append(String.valueOf(letters.charAt(random.nextInt(letters.length()))));
        }
        for (int i = 0; i < 4; i++) {
            sb.append(String.valueOf(digits.charAt(random.nextInt(digits.length()))));
        }
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId("sdk7477_login_account_register")) {
            // Registration proceeds only when ClickUtil.canClick() returns true; both fields are
            // trimmed, and the two extra arguments are passed as empty strings.
            if (ClickUtil.canClick()) {
                AccountApi.getInstance().register(activity, accountInput.getText().toString().trim(), passwordInput.getText().toString().trim(), "", "", new ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        // Records the registration, then stores username, uid and token in
                        // SdkManager before fetching user info, with the password field re-read at
                        // this point.
                        AnalysisHelper.getInstance().onRegister(activity, result.getUid(), result.getUsername());
                        SdkManager.getInstance().setUsername(result.getUsername());
                        SdkManager.getInstance().getUserInfo().setUid(result.getUid());
                        SdkManager.getInstance().setToken(result.getAuth());
                        fetchUserInfo(result, passwordInput.getText().toString().trim());
                    }

                    @Override
                    public void onFailure(final String msg) {
                        // The failure toast is posted to the main thread; no loading state changes
                        // here.
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                });
            }
        } else if (view.getId() == ResUtil.getId("sdk7477_login_account_refresh")) {
            // Loads the refresh animation anew on each tap and plays it on the refresh icon, then
            // regenerates the credentials, subject to the same IS_ALREADY_REGISTER check.
            refreshAnimation = AnimationUtils.loadAnimation(activity, ResUtil.getAnim("sdk7477_route_refresh"));
            refreshButton.startAnimation(refreshAnimation);
            fillRandomAccount();
        } else if (view.getId() == ResUtil.getId("sdk7477_login_account_clear")) {
            accountInput.setText("");
            passwordInput.setText("");
        } else if (view.getId() == ResUtil.getId("sdk7477_login_account_eye")) {
            // Same toggle as the login screen: 128 becomes 129 with the closed-eye icon, and any
            // other type becomes 128 with the open-eye icon.
            if (passwordInput.getInputType() == 128) {
                eyeButton.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                passwordInput.setInputType(129);
            } else {
                eyeButton.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                passwordInput.setInputType(128);
            }
        } else if (view.getId() == ResUtil.getId("sdk7477_login_account_register_forget_pwd")) {
            // Opens the same password-recovery web page as the login screen, through SDKActivity
            // with a WebFragment tag, and not cancelable.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_THEME", 7632642);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
            Bundle bundle = new Bundle();
            bundle.putString("KEY_FRAGMENT_WEB_URL", "http://help.example/wap/findpwd?platform=app");
            bundle.putString("KEY_FRAGMENT_WEB_TITLE", getString(ResUtil.getString("sdk7477_forget_password")));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Works like the login screen's version: on success checkFcm runs first, then the password is
     * kept or blanked by savePassword, the auth is set, and SdkManager, AccountCache and the
     * IS_AUTO_LOGIN and IS_SAVE_PWD preferences are updated. On failure it only logs and toasts.
     */
    public final void fetchUserInfo(final LoginResult result, final String pwd) {
        AccountApi.getInstance().getUserInfo(activity, result.getUid(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                checkFcm(user, result, pwd);
                if (savePassword) {
                    user.setPassword(pwd);
                } else {
                    user.setPassword("");
                }
                // The auth comes from the register result, not from the fetched user info.
                user.setAuth(result.getAuth());
                SdkManager.getInstance().setUserInfo(user);
                //保存账号到本地
                AccountCache.saveAccount(result.getUsername(), user.getPassword());
                AppInfoProvider.put(activity, "IS_AUTO_LOGIN", autoLogin);
                AppInfoProvider.put(activity, "IS_SAVE_PWD", savePassword);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil2.error("获取用户信息失败-->" + msg);
                showToast(msg);
            }
        });
    }

    /**
     * Opens RealNameFragment in register mode only when login_fcm is enabled and isRealName is
     * true. It passes the default_idcard_fcm flag as a literal true or false, the result, the
     * trimmed account field and the given password; otherwise finishRegister runs.
     */
    public final void checkFcm(final UserInfo user, final LoginResult result, final String pwd) {
        if (SdkManager.getInstance().getConfig().getLogin_fcm()) {
            //开启了fcm,进行验证
            if (user.isRealName()) {
                if (SdkManager.getInstance().getConfig().getDefault_idcard_fcm()) {
                    activity.navigateTo(RealNameFragment.newInstance("register", true, result,
                            null, null, accountInput.getText().toString().trim(), pwd));
                } else {
                    activity.navigateTo(RealNameFragment.newInstance("register", false, result,
                            null, null, accountInput.getText().toString().trim(), pwd));
                }

            } else {
                finishRegister(result);
            }
        } else {
            finishRegister(result);
        }
    }

    /**
     * Stores IS_REGISTER_SUCCESS at once, then on the main thread asks the parent fragment, cast
     * to LoginFragment, to show GetAccountFragment with the trimmed account, password, auth and
     * uid. With no parent fragment nothing navigates, though the flag is already saved.
     */
    public final void finishRegister(final LoginResult result) {
        //标识注册成功
        AppInfoProvider.put(activity, "IS_REGISTER_SUCCESS", true);
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (getParentFragment() != null)
                //转到获取账号
                {
                    ((LoginFragment) getParentFragment()).navigateTo(GetAccountFragment.newInstance(
                            accountInput.getText().toString().trim(), passwordInput.getText().toString().trim(),
                            result.getAuth(), result.getUid()));
                }
            }
        });
    }
}
