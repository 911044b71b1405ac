/*
 * Shows a newly issued game account and password, saves a screenshot of the page, then enters the
 * game when the user taps the login button or when a five-second countdown runs out. onCreate
 * reads the four strings that newInstance packed. After a 600 ms pause on a background thread, it
 * either saves the screenshot at once or asks for storage permissions, and a granted write
 * permission in onRequestPermissionsResult leads to the same saveImage. A successful save starts
 * the shared Timer. Its task and the login button both build a LoginResult and finish the
 * activity, and every way out of the page cancels that timer.
 */
package app.sdk.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.helper.AnalysisHelper;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.base.TitledFragment;
import app.account.security.BindPhoneFragment;
import sdk.core.LoginManager;
import app.sdk.core.util.ImageUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.util.ViewUtil;

/**
 * 领取游戏账号页面
 */
public class GetAccountFragment extends TitledFragment implements View.OnClickListener {

    private String account = "";
    private String password = "";
    private String auth = "";
    private String uid = "";

    private TextView accountView;
    private TextView passwordView;
    private Button loginButton;
    private TextView bindPhoneView;
    private TextView tipView;

    /**
     * Packs the credentials under the keys onCreate reads back; a key that is absent or holds null
     * comes back as an empty string there.
     */
    public static GetAccountFragment newInstance(String account, String password, String auth, String uid) {

        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("password", password);
        args.putString("auth", auth);
        args.putString("uid", uid);
        GetAccountFragment fragment = new GetAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_login_get_account");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account", "");
            password = getArguments().getString("password", "");
            auth = getArguments().getString("auth", "");
            uid = getArguments().getString("uid", "");
        }
        // The 600 ms pause runs on a new thread rather than the main thread; an interrupt only
        // prints the trace and the permission check still follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //申请文件读写权限
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //如果有读写权限，在主线程截图保存并更新界面
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            saveImage();
                        }
                    });
                } else {
                    requestRuntimePermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
                }
            }
        }).start();

    }

    /**
     * One Timer serves the whole page: after cancel() the countdown stops, and any later schedule
     * call throws IllegalStateException, which the catch in saveImage absorbs.
     */
    private Timer timer = new Timer();
    /**
     * Runs on the timer thread once a second and moves all view work to the main thread. The label
     * shows the value before it is decremented: starting at 5 it reads 5s, 4s, 3s, 2s, 1s, and the
     * step that shows 1s brings countdown to 0, so the login fires about four seconds after the
     * first tick.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    loginButton.setText("进入游戏(" + countdown + "s)");
                    countdown--;
                    if (countdown == 0) {
                        timer.cancel();
                        LoginResult loginResult = new LoginResult();
                        loginResult.setAuth(auth);
                        loginResult.setUid(uid);
                        loginResult.setUsername(account);
                        AnalysisHelper.getInstance().onAccountLogin(activity, loginResult.getUid(), loginResult.getUsername());
                        LoginManager.getInstance().onLoginSuccess(activity, loginResult);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    };

    private int countdown = 5;

    @Override
    public void initViews() {
        initHeader();
        this.setTitle(ResUtil.getString("sdk7477_get_account"));
        // Cancelling here keeps the countdown from logging in after the user has closed the page.
        this.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
                timer.cancel();
            }
        });
        accountView = findView(ResUtil.getId("sdk7477_get_account_account"));
        passwordView = findView(ResUtil.getId("sdk7477_get_account_password"));
        accountView.setText(account);
        passwordView.setText(password);
        tipView = findView(ResUtil.getId("sdk7477_get_account_tip"));
        loginButton = findView(ResUtil.getId("sdk7477_get_account_login"));
        bindPhoneView = findView(ResUtil.getId("sdk7477_get_account_bind_phone"));
        loginButton.setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        // Left by any way (close, system back), the page stops its countdown into the game.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Captures the root view and saves it through ImageUtil; only a successful save starts the
     * countdown, with delay 0 and period 1000 ms. A failed save shows the tip and starts no
     * countdown, so the login button is then the only way in. Timer.schedule throws if the timer
     * was already cancelled or the task already scheduled, and the catch covers both.
     */
    private void saveImage() {
        try {
            if (ImageUtil.saveImage(activity, ViewUtil.capture(getRootView()))) {
                ToastUtil.show(activity, "图片保存成功");
                timer.schedule(countdownTask, 0, 1000);
            } else {
                tipView.setText("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches cancel the timer so the countdown can no longer log in; the login branch does
     * at once what the countdown does at zero.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId("sdk7477_get_account_login")) {
            timer.cancel();
            LoginResult loginResult = new LoginResult();
            loginResult.setAuth(auth);
            loginResult.setUid(uid);
            loginResult.setUsername(account);
            AnalysisHelper.getInstance().onAccountLogin(activity, loginResult.getUid(), loginResult.getUsername());
            LoginManager.getInstance().onLoginSuccess(activity, loginResult);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == ResUtil.getId("sdk7477_get_account_bind_phone")) {
            navigateTo(BindPhoneFragment.newInstance());
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
       @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the parallel permissions and grantResults arrays for request code 7477 only.
        // Example: write granted and read denied gives one saveImage call from the write entry and
        // the failure tip from the read entry, so the tip can appear even after a successful save.
        if (requestCode == 7477) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意使用
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //保存图片到相册
                        saveImage();
                    }
                } else {
                    tipView.setText("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
                }
            }
        }
    }
}
