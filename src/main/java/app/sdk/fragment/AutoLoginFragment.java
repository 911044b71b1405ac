/*
 * Waits, then logs in with credentials cached under AUTO_LOGIN_INFO unless the user chose to
 * switch accounts first. A successful auto-login is followed by a user-info fetch, whose result
 * either opens RealNameFragment or finishes login through LoginManager and closes the host
 * activity. Each failure, and a missing cache, falls back to the full login page via
 * LoginManager.startLogin followed by onBackPressed.
 */
package app.sdk.fragment;

import app.account.security.RealNameFragment;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.BaseFragment;

import app.sdk.core.config.ConfigReader;
import app.sdk.core.manager.SdkManager;
import sdk.core.LoginManager;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.LoginNetResult;
import com.lanrenia.sdk.net.bean.UserInfo;

/**
 * 自动登录页面，3秒内未切换账号则用缓存的登录信息自动登录
 */
public class AutoLoginFragment extends BaseFragment {

    /**
     * Set by the change-account button and read by the delayed runnable; the posted runnable is
     * not cancelled, so this flag alone stops it.
     */
    public boolean changingAccount = false;

    public static AutoLoginFragment newInstance() {
        Bundle args = new Bundle();
        AutoLoginFragment fragment = new AutoLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        findView(ResUtil.getId("sdk7477_auto_login_change_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so a timer firing afterwards skips autoLogin.
                changingAccount = true;
                LoginManager.getInstance().startLogin(activity, true);
                activity.onBackPressed();
            }
        });

        // Posted to the main looper; after 3000 ms it auto-logs in only if the flag is still
        // false.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!changingAccount) {
                    autoLogin();

                }
            }
        }, 3000);

    }

    public final void autoLogin() {
        // The cached value is cast to LoginResult; with nothing cached, the else branch sends the
        // user to the full login page.
        LoginResult result = (LoginResult) ConfigReader.getValue("AUTO_LOGIN_INFO");
        if (result != null) {
            LogUtil2.info("auto_auth");
            AccountApi.getInstance().autoLogin(activity, result.getUid(), result.getUsername(), result.getAuth(), new ResultCallback<LoginNetResult>() {
                @Override
                public void onSuccess(LoginNetResult result) {
                    SdkManager.getInstance().setUsername(result.getUsername());
                    LoginResult loginResult = new LoginResult();
                    loginResult.setAuth(result.getAuth());
                    // The uid for the rest of the flow comes from the response's tcpuid, and auth
                    // and username also come from the response, not the cached values.
                    loginResult.setUid(result.getTcpuid());
                    loginResult.setUsername(result.getUsername());
                    fetchUserInfo(loginResult);
                }

                @Override
                public void onFailure(final String message) {
                    showLoginAgain(message);
                }
            });
        } else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().startLogin(activity, true);
                    activity.onBackPressed();
                }
            });

        }
    }

    /** A failed auto-login: shows the message and opens the login page in place of this one. */
    private void showLoginAgain(final String message) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
                LoginManager.getInstance().startLogin(activity, true);
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_login_auto");
    }

    /**
     * 获取用户信息
     *
     * @param loginResult 账号信息
     */
    public final void fetchUserInfo(final LoginResult loginResult) {
        AccountApi.getInstance().getUserInfo(activity, loginResult.getUid(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo data) {
                // handleUserInfo runs before auth is copied onto data and before SdkManager stores
                // it.
                handleUserInfo(data, loginResult);
                data.setAuth(loginResult.getAuth());
                SdkManager.getInstance().setUserInfo(data);
            }

            @Override
            public void onFailure(final String message) {
                LogUtil2.log("获取用户信息失败-->" + message);
                showLoginAgain(message);
            }
        });
    }

    public final void handleUserInfo(UserInfo userInfo, LoginResult loginResult) {
        // With login_fcm on, a user for whom isRealName returns true goes to RealNameFragment with
        // the default id-card setting and the login result; otherwise, or with login_fcm off,
        // login finishes at once.
        if (SdkManager.getInstance().getConfig().getLogin_fcm()) {
            if (userInfo.isRealName()) {
                activity.navigateTo(RealNameFragment.newInstance("login", SdkManager.getInstance().getConfig().getDefault_idcard_fcm(), loginResult, null, null, "", ""));
            } else {
                finishLogin(loginResult);
            }
        } else {
            finishLogin(loginResult);
        }
    }

    public final void finishLogin(final LoginResult loginResult) {
        // Analytics, onLoginSuccess and closing the activity run in one posted runnable;
        // getActivity is checked because the fragment may be detached by the time it runs.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                AnalysisHelper.getInstance().onAccountLogin(activity, loginResult.getUid(), loginResult.getUsername());
                LoginManager.getInstance().onLoginSuccess(activity, loginResult);
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }
}
