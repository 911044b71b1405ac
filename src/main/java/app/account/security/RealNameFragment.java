/*
 * Collects a name and ID-card number, submits them through AccountApi.bindIdcard, and on success
 * refetches the user's profile so SdkManager holds the updated record. The type argument, chosen
 * by whoever opens the fragment, decides what follows a successful bind: resuming a payment,
 * completing a login, showing the new account's credentials after registration, or simply going
 * back. Network callbacks may arrive off the main thread, so every UI step after a request is
 * routed through postToMainThread. Fields filled in onCreate from the arguments Bundle are read
 * later by the nested callback classes through the fragment reference they hold.
 */
package app.account.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.ui.base.TitledFragment;
import app.sdk.fragment.GetAccountFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import sdk.core.LoginManager;
import sdk.core.PayLauncher;

import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.UserInfo;

public class RealNameFragment extends TitledFragment {
    public String type;
    public OrderInfo orderInfo;
    public LoginResult loginResult;
    public GameRoleInfo gameRoleInfo;
    public boolean isForce;
    public EditText nameInput;
    public EditText idCardInput;
    public String account;
    public String password;

    /**
     * Packs all launch data into arguments so the framework can restore it when it recreates the
     * fragment. The keys must match the ones read back in onCreate. Any serializable object may be
     * null as long as the chosen type does not need it: "pay" reads gameRoleInfo and orderInfo,
     * while "login" and "register" read loginResult.
     */
    public static RealNameFragment newInstance(String type, boolean isForce, LoginResult loginResult, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isforce", isForce);
        bundle.putSerializable("LOGIN_RESULT", loginResult);
        bundle.putString("type", type);
        bundle.putSerializable("GAME_INFO", gameRoleInfo);
        bundle.putSerializable("ORDER_INFO", orderInfo);
        bundle.putString("ACCOUNT", account);
        bundle.putString("PASSWORD", password);

        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Java assertions are normally disabled on Android, so this line does not stop execution
        // when there are no arguments. Fragments must therefore be created through newInstance.
        assert getArguments() != null;
        isForce = getArguments().getBoolean("isforce");
        loginResult = (LoginResult) getArguments().getSerializable("LOGIN_RESULT");
        type = getArguments().getString("type");
        gameRoleInfo = (GameRoleInfo) getArguments().getSerializable("GAME_INFO");
        orderInfo = (OrderInfo) getArguments().getSerializable("ORDER_INFO");
        password = getArguments().getString("PASSWORD");
        account = getArguments().getString("ACCOUNT");
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_real_name");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_real_name"));
        nameInput = findView(ResUtil.getId("sdk7477_real_name"));
        idCardInput = findView(ResUtil.getId("sdk7477_real_id_card"));
        // 强制实名时预填
        if (isForce) {
            nameInput.setText("张三");
            idCardInput.setText("000000199001010000");
        }

        findView(ResUtil.getId("sdk7477_real_name_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed values are checked name first, so at most one toast is shown per tap.
                String name = nameInput.getText().toString().trim();
                String idCard = idCardInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("实名信息为空！");
                    return;
                }

                if (TextUtils.isEmpty(idCard)) {
                    showToast("身份证号为空！");
                    return;
                }

                // ClickUtil.canClick throttles repeated taps. A rejected tap returns silently
                // after the empty checks have passed, without showing the loading indicator.
                if (ClickUtil.canClick()) {
                    showLoading();
                    // The inputs are read and trimmed again rather than reusing name and idCard,
                    // so the values sent match what was validated. The ID card is passed before
                    // the name.
                    AccountApi.getInstance().bindIdcard(activity, SdkManager.getInstance().getToken(),
                            idCardInput.getText().toString().trim(),
                            nameInput.getText().toString().trim(),
                            new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // Leaves the loading indicator up through the follow-up
                                    // profile fetch; BindCallback's runnables are what hide it.
                                    bindRealName();
                                }

                                @Override
                                public void onFailure(final String msg) {
                                    postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(msg);
                                            hideLoading();
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Second stage of binding: fetches the profile for the uid already stored in SdkManager so the
     * real-name fields are present locally, where RealNameInfoFragment later reads them.
     */
    public final void bindRealName() {
        AccountApi.getInstance().getUserInfo(activity, SdkManager.getInstance().getUserInfo().getUid(), new BindCallback(this));

    }

    /**
     * A static nested class that holds an explicit fragment reference. Both outcomes post to the
     * main thread before touching views.
     */
    public static class BindCallback implements ResultCallback<UserInfo> {
        public final RealNameFragment fragment;

        public BindCallback(RealNameFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(UserInfo data) {
            // Stores the refreshed profile before posting, so the success runnable and later
            // screens see the bound data.
            SdkManager.getInstance().setUserInfo(data);
            fragment.postToMainThread(new BindSuccessRunnable(this));

        }

        @Override
        public void onFailure(String msg) {
            fragment.postToMainThread(new BindFailureRunnable(this, msg));
        }

        public static class BindSuccessRunnable implements Runnable {
            public final BindCallback callback;

            public BindSuccessRunnable(BindCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.fragment.hideLoading();
                callback.fragment.showToast("绑定成功");
                // Dispatches on the launch type. The literal comes first in each comparison, so a
                // null type falls through to the final else and just goes back.
                if ("pay".equals(callback.fragment.type)) {
                    // Payment resumes with the role and order given at launch, and then this
                    // screen is popped. pay runs even when host is null, because only
                    // onBackPressed is guarded.
                    PayLauncher.getInstance().pay(callback.fragment.activity, callback.fragment.gameRoleInfo, callback.fragment.orderInfo);
                    if (callback.fragment.activity != null) {
                        callback.fragment.activity.onBackPressed();
                    }
                } else if ("login".equals(callback.fragment.type)) {
                    // 登录统计
                    AnalysisHelper.getInstance().onAccountLogin(callback.fragment.activity, callback.fragment.loginResult.getUid(), callback.fragment.loginResult.getUsername());
                    // 登录成功
                    LoginManager.getInstance().onLoginSuccess(callback.fragment.activity, callback.fragment.loginResult);
                    // After LoginManager reports success, the whole hosting activity is closed
                    // rather than only this fragment.
                    if (callback.fragment.getActivity() != null) {
                        callback.fragment.getActivity().finish();
                    }
                } else if ("login".equals(callback.fragment.type)) {
                    // 登录统计
                    AnalysisHelper.getInstance().onAccountLogin(callback.fragment.activity, callback.fragment.loginResult.getUid(), callback.fragment.loginResult.getUsername());
                    // 登录成功
                    LoginManager.getInstance().onLoginSuccess(callback.fragment.activity, callback.fragment.loginResult);
                    if (callback.fragment.getActivity() != null) {
                        callback.fragment.getActivity().finish();
                    }
                } else if ("register".equals(callback.fragment.type)) {
                    // The registration flow shows the account and password passed at launch,
                    // together with the auth and uid from loginResult. loginResult must therefore
                    // be set for this type.
                    callback.fragment.activity.navigateTo(GetAccountFragment.newInstance(callback.fragment.account, callback.fragment.password, callback.fragment.loginResult.getAuth(),
                            callback.fragment.loginResult.getUid()));
                } else {
                    // Any other type returns to the previous screen with no further action.
                    callback.fragment.activity.onBackPressed();
                }
            }
        }

        public static class BindFailureRunnable implements Runnable {
            public final BindCallback callback;
            public final String msg;

            public BindFailureRunnable(BindCallback callback, String msg) {
                this.callback = callback;
                this.msg = msg;
            }

            @Override
            public void run() {
                // When the profile fetch fails after a successful bind, the loading indicator is
                // still hidden and the message shown. The screen stays open so the user can retry.
                callback.fragment.showToast(msg);
                callback.fragment.hideLoading();
            }
        }
    }
}
