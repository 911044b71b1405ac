/*
 * Runs the SDK login flow and its follow-up work. startLogin rejects calls while the session is
 * logged in or a page launch is pending, then, if the session is initialized, posts a delayed
 * start of SDKActivity on the main thread showing the manual or the auto-login fragment.
 * onLoginSuccess updates the session, caches the result, starts fetches of switches, app info and
 * bulletins, a one-second timer that counts online time and raises anti-addiction prompts, and the
 * payment report retry thread. The handler field is only created by startLogin, so startLogin must
 * run before any method that posts to it.
 */
package sdk.core;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import com.google.gson.Gson;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.AppInfoBean;
import com.lanrenia.sdk.net.bean.BulletinBean;
import com.lanrenia.sdk.net.bean.PayH5OrderBean;
import com.lanrenia.sdk.net.bean.StatusBean;
import com.lanrenia.sdk.ui.SDKActivity;
import sdk.error.SdkErrorException;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.config.ConfigReader;
import app.sdk.core.manager.SdkManager;
import com.game.sdk.storage.LocalDataStore;
import app.game.sdk.util.ActivityLauncher;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import com.game.sdk.util.crypto.AesUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录流程控制：初始化-自动登录，切换登录-手动登录
 */
public class LoginManager {

    /**
     * Lazily created shared instance; volatile so that the double-checked locking in getInstance
     * hands other threads a fully built object.
     */
    private static volatile LoginManager instance;
    /**
     * Main-looper handler, created anew on each startLogin call that passes its checks;
     * showLoginPage, showAutoLoginPage, showBulletins and checkTeenagerMode all post to it, so it
     * is null until startLogin has got that far.
     */
    private Handler handler;
    /**
     * Seconds counted by the timer that onLoginSuccess starts; only incrementOnlineTime changes
     * it, one step per tick, and each new value is also saved under ONLINE_TIME.
     */
    private int onlineTime = 0;
    /**
     * Set once the night-hours prompt has been posted; nothing here clears it, so that prompt
     * appears at most once per LoginManager instance.
     */
    private boolean timeLimitReached;
    /**
     * Guard against overlapping starts: set when a page launch is posted, cleared when the delayed
     * launch runs or on logout.
     */
    private boolean loggingIn = false;
    /**
     * Last isManual value given to startLogin; onLoginSuccess reads it to skip the teenager notice
     * after a manual login.
     */
    private boolean manual=false;
    /**
     * Online-time timer of the current login; cancelled on logout and by the next login.
     */
    private Timer onlineTimer;

    /**
     * The unsynchronized null check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the logout with the current uid and username before the session is marked logged
     * out, then opens the login page directly, without startLogin's checks, so the handler must
     * already exist.
     */
    public void logoutAndShowLogin(Activity activity) {
        loggingIn = false;
        // The online-time count of this login ends with it; the next login starts its own.
        if (onlineTimer != null) onlineTimer.cancel();
        AnalysisHelper.getInstance().onLogout(SdkManager.getInstance().getUserInfo().getUid(),SdkManager.getInstance().getUserInfo().getUsername());
        SdkManager.getInstance().setLoggedIn(false);
        showLoginPage(activity);
        // The stored read-id lists are reset, so after logout no cash or notice id counts as read.
        AppInfoProvider.put(activity,"CASH_READED_IDS","");
        AppInfoProvider.put(activity,"NOTICE_READED_IDS","");
    }

    /* 外部调用登录接口--必须在初始化成功后调用 */
    public void startLogin(final Activity activity,boolean isManual) {
        // Stored before the checks, so even a call that is rejected below changes the flag that
        // onLoginSuccess reads later.
        manual=isManual;
        //如果已经登陆则直接返回
        if (SdkManager.getInstance().isLoggedIn()){
            // A call while already logged in only logs LOGIN_REPEAT; no notifier is told.
            SdkErrorException exception=new SdkErrorException(SdkErrorException.ErrorCode.LOGIN_REPEAT);
            LogUtil2.log(exception.getErrorMsg()+" -- errcode ="+exception.getErrorCode());
            return;
        }
        //正在登陆时也直接返回
        if (loggingIn){
            // loggingIn stays true from posting a page launch until that launch runs, so repeated
            // calls inside that delay are dropped here.
            SdkErrorException exception=new SdkErrorException(SdkErrorException.ErrorCode.LOGIN_ING);
            LogUtil2.log(exception.getErrorMsg()+" -- errcode:"+exception.getErrorCode());
            return;
        }
        SdkManager.getInstance().setUsername("");
        // A fresh main-looper handler, so the delayed launches and later posts run on the UI
        // thread whatever thread called startLogin.
        handler=new Handler(Looper.getMainLooper());
        // When initialized, a manual call or a missing IS_AUTO_LOGIN flag (default false) shows
        // the manual page; otherwise the auto-login page. Example: isManual false with
        // IS_AUTO_LOGIN true leads to AutoLoginFragment.
        if (SdkManager.getInstance().isInitialized()){
            //手动登录、第一次登陆的情况直接弹登录窗口
            if (isManual || !AppInfoProvider.getBoolean(activity,"IS_AUTO_LOGIN",false)){
                showLoginPage(activity);
            }else {
                //自动登录
                showAutoLoginPage(activity);
            }
        }else {
            //初始化失败
            SdkErrorException exception=new SdkErrorException(SdkErrorException.ErrorCode.LOGIN_INIT_ERROR);
            LogUtil2.log(exception.getMessage());
            // Without initialization the failure is reported to the init notifier, not the login
            // notifier, carrying LOGIN_INIT_ERROR.
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(exception);
        }
    }

    /* 外部调用登录接口--必须在初始化成功后调用 */
    public void login(Activity activity){
        // Same as startLogin with isManual false, so a stored IS_AUTO_LOGIN flag can pick the
        // auto-login page.
        startLogin(activity,false);
    }

    /* 显示登录窗口 */
    private void showLoginPage(final Context context) {
        // Set before posting, so startLogin rejects new calls until the runnable below starts the
        // page and clears it.
        loggingIn = true;
        long delay =1;
        // When the Cocos2dx activity class can be loaded, the launch waits 3000 ms instead of 1
        // ms.
        if (isCocosGame()) {
            delay = 3000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632641);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "LoginFragment");
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                // Cleared once the page is started, not when login completes, so while the page is
                // open startLogin accepts calls again unless the session is logged in.
                setLoggingIn(false);
            }
        }, delay);
    }

    /* 显示自动登录窗口 */
    private void showAutoLoginPage(final Context context){
        // Same guard, delay and launch as showLoginPage; only the fragment tag differs,
        // AutoLoginFragment instead of LoginFragment.
        loggingIn=true;
        long delay =1;
        if (isCocosGame()) {
            delay = 3000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632641);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "AutoLoginFragment");
                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                setLoggingIn(false);
            }
        }, delay);
    }

    /* 判断当前应用是否为cocos游戏 */
    private boolean isCocosGame() {
        try {
            // Loading the class by name only tests whether the Cocos2dx library is present; any
            // exception, such as ClassNotFoundException, counts as not Cocos and is logged at
            // debug level.
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            return true;
        } catch (Exception e) {
            LogUtil2.debug(new SdkErrorException(SdkErrorException.ErrorCode.NOT_COCOS_CLASS).getMessage() + "->" + e.getMessage());
            return false;
        }
    }

    /* 登陆成功 请求网络获取后续的所有信息 */
    public void onLoginSuccess(final Context context, LoginResult loginResult) {
        // The login notifier is told before the session is updated, so a listener reading the
        // session inside onSuccess still sees it as logged out.
        SDK7477Notifier.getInstance().getLoginNotifier().onSuccess(loginResult);
        SdkManager.getInstance().setLoggedIn(true);
        SdkManager.getInstance().setUsername(loginResult.getUsername());
        SdkManager.getInstance().setToken(loginResult.getAuth());
        AppInfoProvider.put(context,"IS_ALREADY_REGISTER",true);
        ConfigReader.save("AUTO_LOGIN_INFO",loginResult);
        // Both requests are asynchronous and fill the session when they answer, so the teenager
        // check five seconds later reads switches only if the reply has arrived by then.
        fetchUserSwitches(context,loginResult.getAuth(),loginResult.getUid());
        fetchAppInfo(context,loginResult.getAuth());
        showSecurityPrompt(context);
        // After 5000 ms, and only if the last startLogin call was not manual, the teenager check
        // runs; it posts through the handler field.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isManual()){
                    showTeenagerNotice(context);
                }
            }
        },5000);
        //防沉迷 时间计算线程
        new Thread(new Runnable() {
            // Re-read from the session on every tick, so a changed limit applies within a second;
            // a value that does not parse as an int becomes 0.
            private int onlineLimit;
            @Override
            public void run() {
                // The thread only schedules a Timer, whose own thread runs the task at once and
                // then every 1000 ms, so each tick adds one second. A timer left from an earlier
                // login is stopped first, so the count never runs twice.
                if (onlineTimer != null) onlineTimer.cancel();
                onlineTimer = new Timer();
                onlineTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Counted and saved under ONLINE_TIME on every tick, before any limit
                        // check.
                        int elapsed = incrementOnlineTime();
                        AppInfoProvider.put(context,"ONLINE_TIME",elapsed);
                        SdkManager.getInstance().setOnlineTime(elapsed);
                        try {
                            onlineLimit = Integer.parseInt(SdkManager.getInstance().getUserInfo().getOnline_time());
                        } catch (Exception e) {
                            onlineLimit = 0;
                        }

                        // The night-hours prompt applies only to real-name users; the five-minute
                        // and exit checks below apply to everyone.
                        if (SdkManager.getInstance().getUserInfo().isRealName()) {
                            //如果是22点-早8点-进行弹窗提示(只弹一次)
                            if (ClickUtil.isInRestrictedHours(22, 0, 8, 0)) {
                                // The flag is set on the timer thread before posting, so the next
                                // tick cannot post a second prompt while the launch waits for the
                                // main thread.
                                if (!isTimeLimitReached()) {
                                    setTimeLimitReached(true);
                                    // The page is started on the main thread, so the timer thread
                                    // posts the launch instead of starting it itself.
                                    new Handler(Looper.getMainLooper())
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(context, SDKActivity.class);
                                                    intent.putExtra("KEY_THEME", 7632641);
                                                    intent.putExtra("KEY_CANCELABLE", false);
                                                    intent.putExtra("KEY_FRAGMENT_TAG", "AASFragment");
                                                    intent.putExtra("ASS_TYPE","TYPE_IMPOSE");
                                                    if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    }
                                                    ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                                                }
                                            });
                                }
                            }
                        }
                        //剩余5分钟进行弹窗提示
                        if (onlineLimit - elapsed == 300) {
                            // The test above is equality, so the tip fires only on the tick where
                            // exactly 300 seconds remain; with a limit of 3600 that is elapsed
                            // 3300. The session's tip flag, which only this code sets, keeps it to
                            // one showing.
                            if (!SdkManager.getInstance().isTipShown()) {
                                SdkManager.getInstance().setTipShown(true);
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(context, SDKActivity.class);
                                                intent.putExtra("KEY_THEME", 7632641);
                                                intent.putExtra("KEY_CANCELABLE", false);
                                                intent.putExtra("KEY_FRAGMENT_TAG", "AASFragment");
                                                intent.putExtra("ASS_TYPE","TYPE_TIP");
                                                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                                            }
                                        });
                            }
                        }
                        //剩余0时-弹窗退出
                        if (onlineLimit - elapsed == 0) {
                            // Fires on the tick where elapsed equals the limit, e.g. 3600 for a
                            // limit of 3600, and shows the TYPE_EXIT page; there is no once-only
                            // flag because elapsed only rises, so the equality cannot hold again
                            // on this timer.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(context, SDKActivity.class);
                                            intent.putExtra("KEY_THEME", 7632641);
                                            intent.putExtra("KEY_CANCELABLE", false);
                                            intent.putExtra("KEY_FRAGMENT_TAG", "AASFragment");
                                            intent.putExtra("ASS_TYPE","TYPE_EXIT");
                                            if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                            ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                                        }
                                    });
                        }
                    }
                }, 0, 1000);
            }
        }).start();
        //完成后启动支付订单检测线程
        new Thread(new OrderRetryStarter(this,context)).start();

    }

    /**
     * Pre-increment returns the updated count, so the first tick returns 1 and the nth returns n.
     */
    private int incrementOnlineTime() {
        return ++onlineTime;
    }

    /* 显示账号安全性提示窗口 如果用户未设置密码则弹出修改或设置密码窗口*/
    private void showSecurityPrompt(Context context){
        // A user without a password gets the password page; showBulletins runs either way.
        if (!SdkManager.getInstance().getUserInfo().ifSetPwd()){
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("KEY_THEME", 7632641);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG","ChangePByPFragment");
            if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
        }
        showBulletins(context);
    }

    /* 获取系统公告/功能公告信息 并进行显示 */
    public void showBulletins(final Context context) {
        // Uses the auth that onLoginSuccess stored in the session just before, and posts the
        // launches through the handler so that they run on the main thread.
        AccountApi.getInstance().getUserNotices(context,SdkManager.getInstance().getToken(), new ResultCallback<List<BulletinBean>>() {
            @Override
            public void onSuccess(final List<BulletinBean> bulletins) {
                // A null or empty list shows nothing, and onFailure below ignores errors, so a
                // failed request shows no bulletin.
                if (bulletins != null && !bulletins.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bulletins != null) {
                                // Each bulletin is given BulletinType 2 and started as its own
                                // SDKActivity, so three bulletins mean three launches; passing the
                                // bean as an extra requires it to be Serializable or Parcelable.
                                for(BulletinBean bulletinBean:bulletins){
                                    bulletinBean.BulletinType=2;
                                    Intent intent = new Intent(context, SDKActivity.class);
                                    intent.putExtra("KEY_THEME", 7632641);
                                    intent.putExtra("KEY_CANCELABLE", false);
                                    intent.putExtra("KEY_FRAGMENT_TAG", "BulletinFragment");
                                    intent.putExtra("DATAS", bulletinBean);
                                    if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    private void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    private boolean isManual() {
        return manual;
    }

    /**
     * Read and set only from the online-time timer task.
     */
    private boolean isTimeLimitReached() {
        return timeLimitReached;
    }

    private void setTimeLimitReached(boolean timeLimitReached) {
        this.timeLimitReached = timeLimitReached;
    }

// *********************************************************************防沉迷**********************************************************************

    //检查是否通过防沉迷系统
    private void showTeenagerNotice(Context context){
        checkTeenagerMode(context);
    }
    /**
     * Shows the teenager page only when the addiction switch from fetchUserSwitches is on and the
     * user is real-name; any other combination does nothing.
     */
    private void checkTeenagerMode(final Context context) {
        if (SdkManager.getInstance().getConfig().getAddiction_switch()) {
            if (SdkManager.getInstance().getUserInfo().isRealName()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, SDKActivity.class);
                        intent.putExtra("KEY_THEME", 7632641);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_FRAGMENT_TAG", "TeenagerFragmet");
                        if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"), ResUtil.getAnim("sdk7477_fade_out"));
                    }
                });
            }
        }
    }

    //******************************************************************网络请求**************************************************************************

    //提交支付信息
    public void submitPayOrder(final Context context, final PayH5OrderBean order) {
        // A null order is ignored. On success the order is removed from local storage; on failure
        // its try count goes up and it is saved again.
        if (order!=null){
            AccountApi.getInstance().reportPayLog(context,order.getUid(), order.getUsername(), order.getOrderId(),order.getPayMoney(),new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LocalDataStore.getInstance(context).removeOrder(order);
                }

                @Override
                public void onFailure(String msg) {
                    // Cut-off for retries: an order that fails with times 13 is saved as 14, and
                    // its next failure here, or the next OrderRetryTask scan, removes it.
                    if (order.getTimes() >= 14) {
                        LocalDataStore.getInstance(context).removeOrder(order);
                    } else {
                        order.setTimes(order.getTimes() + 1);
                        LocalDataStore.getInstance(context).saveOrder(order);
                    }
                }
            });
        }
    }

    //获取用户开关信息
    private void fetchUserSwitches(final Context context,String auth,String uid) {
        // The response is decrypted with AesUtil using the key from getAppKey, parsed from JSON
        // into StatusBean by Gson, and stored as the session switches that checkTeenagerMode and
        // FloatBallManager read.
        AccountApi.getInstance().initApp(context,auth,uid, new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                String decStr = AesUtil.decrypt(getAppKey(context), response);
                Gson gson = new Gson();
                StatusBean statusBean = gson.fromJson(decStr, StatusBean.class);
                LogUtil2.debug("用户开关信息-->" + statusBean.toString());
                SdkManager.getInstance().setConfig(statusBean);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil2.log(msg);
            }
        });
    }

    /* 读取本地存储的appkey 读的时候取前16位 */
    private String getAppKey(Context context){
        // Keeps the first 16 characters of the stored 7477_appkey value; substring throws
        // StringIndexOutOfBoundsException if that value is shorter than 16 characters.
        String appKey = AppInfoProvider.getString(context,"7477_appkey", "");
        return appKey.substring(0, 16);
    }

    //获取SDK相关配置参数
    private void fetchAppInfo(Context context,String auth) {
        // On success the returned AppInfoBean replaces the session's app info; a failure is only
        // logged and the session keeps what it had.
        AccountApi.getInstance().getAppInfo(context,auth, new ResultCallback<AppInfoBean>() {
            @Override
            public void onSuccess(AppInfoBean response) {
                SdkManager.getInstance().setGameConfig(response);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil2.debug("get appinfo-->onFailure: " + msg);
            }
        });
    }
}
