/*
 * Account-and-password login screen. initViews wires the inputs, a popup listing cached accounts,
 * a password visibility toggle and two checkboxes whose state lives in savePassword and autoLogin.
 * Pressing login calls login, whose success stores the session in SdkManager and chains into
 * fetchUserInfo. That method runs checkFcm, which either opens RealNameFragment or calls
 * finishLogin, then saves the user info, the cached account and both preferences. finishLogin
 * reports the login and closes the host activity on the main thread.
 */
package app.ui.login.fragment;

import app.sdk.core.data.AccountCache;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import sdk.core.LoginManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.account.security.RealNameFragment;
import app.ui.base.BaseFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.LoginNetResult;
import com.lanrenia.sdk.net.bean.UserInfo;
import com.lanrenia.sdk.ui.SDKActivity;

import java.util.List;

public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView eyeButton;
    public CheckBox savePasswordBox;
    public CheckBox autoLoginBox;
    public ListPopupWindow accountPopup;
    /**
     * Both flags start true and follow the checkboxes only after a box changes state, since the
     * listeners fire on change, not when attached.
     */
    public boolean savePassword = true;//	是否保存密码，默认保存
    public boolean autoLogin = true;//	自动登陆，默认保存

    public static AccountLoginFragment newInstance() {
        Bundle args = new Bundle();
        AccountLoginFragment fragment = new AccountLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_login_account");
    }

    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText(ResUtil.getString("sdk7477_login_account"));
        findView(ResUtil.getId("sdk_7477_head_close")).setVisibility(View.GONE);
        findView(ResUtil.getId("sdk7477_login_account_login")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_login_account_forget")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_login_account_clear")).setOnClickListener(this);
        accountInput = findView(ResUtil.getId("sdk7477_login_account_account"));
        passwordInput = findView(ResUtil.getId("sdk7477_login_account_password"));
        accountPopup = new ListPopupWindow(activity);
        // The item listener indexes this same list by position, so the adapter and the lookups
        // stay in step.
        final List<String> accounts = AccountCache.getAccountList();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, ResUtil.getLayoutId("sdk7477_item_text"), accounts);
        accountPopup.setAdapter(adapter);
        accountPopup.setAnchorView(accountInput);//以哪个控件为基准，在该控件下显示
        accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value is in pixels, not density-independent units.
        accountPopup.setHorizontalOffset(80);//距离控件左边距
        accountPopup.setVerticalOffset(0);
        accountPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, ResUtil.getColor("sdk7477_bg_color"))));
        // Modal, so the popup holds touch focus until an item is picked or it is dismissed.
        accountPopup.setModal(true);
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                accountInput.setText(accounts.get(position));
                // Picking an account also fills its cached password; the caret then moves to the
                // end of the account text.
                passwordInput.setText(AccountCache.getPassword(accounts.get(position)));
                accountInput.setSelection(accountInput.length());
                accountPopup.dismiss();
            }
        });
        findView(ResUtil.getId("sdk7477_login_account_more")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountPopup.show();
            }
        });
        eyeButton = findView(ResUtil.getId("sdk7477_login_account_eye"));
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between input type 128 and 0x81 (129) and swaps the eye icon each time;
                // any other starting type is first set to 128.
                if (passwordInput.getInputType() == 128) {
                    eyeButton.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                    passwordInput.setInputType(0x81);
                } else {
                    eyeButton.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                    passwordInput.setInputType(128);
                }
            }
        });
        savePasswordBox = findView(ResUtil.getId("sdk7477_login_account_save_psd"));
        autoLoginBox = findView(ResUtil.getId("sdk7477_login_account_auto_log"));
        // Prefills the last account; its password is filled only when the previous login stored
        // IS_SAVE_PWD as true, which fetchUserInfo writes.
        accountInput.setText(AccountCache.getLastAccount());
        if (AppInfoProvider.getBoolean(activity, "IS_SAVE_PWD", false)) {
            passwordInput.setText(AccountCache.getPassword(AccountCache.getLastAccount()));
        }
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
    }

    @Override
    public void onClick(View view) {
        // Both inputs are trimmed before login, so surrounding spaces are never sent.
        if (view.getId() == ResUtil.getId("sdk7477_login_account_login")) {
            // Login only proceeds when ClickUtil.canClick() returns true.
            if (ClickUtil.canClick()) {
                login(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
            }
        } else if (view.getId() == ResUtil.getId("sdk7477_login_account_forget")) {
            // Opens SDKActivity with a WebFragment tag, the recovery page address and a localized
            // title; the activity is marked not cancelable.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_THEME", 7632642);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
            Bundle bundle = new Bundle();
            bundle.putString("KEY_FRAGMENT_WEB_URL", "http://help.example/wap/findpwd?platform=app");
            bundle.putString("KEY_FRAGMENT_WEB_TITLE", getString(ResUtil.getString("sdk7477_forget_password")));
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == ResUtil.getId("sdk7477_login_account_clear")) {
            // Clearing does not touch the cached accounts or the stored preferences.
            accountInput.setText("");
            passwordInput.setText("");
        }
    }


    /**
     * Shows loading, then asks AccountApi to log in. On success it builds a LoginResult from the
     * network result, hides loading, stores username, uid and token in SdkManager and fetches user
     * info. On failure it toasts the message and hides loading through postToMainThread.
     */
    public final void login(String username, String password) {
        showLoading();
        AccountApi.getInstance().accountLogin(activity, username, password, new ResultCallback<LoginNetResult>() {
            @Override
            public void onSuccess(LoginNetResult loginNetResult) {
                LogUtil2.debug(loginNetResult.toString());
                LoginResult loginResult = new LoginResult();
                loginResult.setAuth(loginNetResult.getAuth());
                // The LoginResult uid comes from getTcpuid, while SdkManager's user info below
                // gets getUid; fetchUserInfo and finishLogin use the former.
                loginResult.setUid(loginNetResult.getTcpuid());
                loginResult.setUsername(loginNetResult.getUsername());
                hideLoading();
                SdkManager.getInstance().setUsername(loginNetResult.getUsername());
                SdkManager.getInstance().getUserInfo().setUid(loginNetResult.getUid());
                SdkManager.getInstance().setToken(loginNetResult.getAuth());
                // The password is read from the field again at callback time, not taken from the
                // password argument.
                fetchUserInfo(loginResult, passwordInput.getText().toString().trim());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        });

    }

    /**
     * Fetches UserInfo for the result's uid. On success it runs checkFcm first, then sets the
     * password (the given one, or empty when saving is off) and the auth token, caches the account
     * and writes IS_AUTO_LOGIN and IS_SAVE_PWD. On failure it only logs and toasts, and nothing is
     * stored.
     */
    public final void fetchUserInfo(final LoginResult result, final String pwd) {
        AccountApi.getInstance().getUserInfo(activity, result.getUid(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userinfo) {
                checkFcm(userinfo, result);
                if (savePassword) {
                    userinfo.setPassword(pwd);
                } else {
                    userinfo.setPassword("");
                }
                userinfo.setAuth(result.getAuth());
                // Stores the info in SdkManager; when savePassword is false, the account is then
                // cached with the empty password set above.
                SdkManager.getInstance().setUserInfo(userinfo);
                //保存账号密码到本地
                AccountCache.saveAccount(result.getUsername(), userinfo.getPassword());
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
     * When the config's login_fcm is on and isRealName is true, navigates to RealNameFragment with
     * mode "login", the config's default_idcard_fcm value, the result and empty account fields;
     * every other case finishes the login directly.
     */
    public final void checkFcm(final UserInfo user, final LoginResult result) {
        if (SdkManager.getInstance().getConfig().getLogin_fcm()) {
            //开启了fcm,进行验证
            if (user.isRealName()) {
                activity.navigateTo(RealNameFragment.newInstance("login", SdkManager.getInstance().getConfig().getDefault_idcard_fcm(), result,
                        null, null, "", ""));
            } else {
                finishLogin(result);
            }
        } else {
            finishLogin(result);
        }
    }

    /**
     * Posted to the main thread: records the account login with AnalysisHelper, notifies
     * LoginManager with the result, then finishes the host activity if the fragment is still
     * attached to one.
     */
    public final void finishLogin(final LoginResult result) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                AnalysisHelper.getInstance().onAccountLogin(activity, result.getUid(), result.getUsername());
                LoginManager.getInstance().onLoginSuccess(activity, result);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

}
