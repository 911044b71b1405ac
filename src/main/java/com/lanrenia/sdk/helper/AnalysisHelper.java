/*
 * Sends game lifecycle, account and payment events to AnalyAgent and to up to three ad SDKs: the
 * Toutiao-gated calls on a_2 and b, Kuaishou's TurboAgent, and GDTAction with ActionUtils. Each
 * SDK call is gated on its own by a ConfigKeys check for the current context. Expected order:
 * getInstance, then initAdChannels and initGdt at startup, then onResume and onPause per activity,
 * with the activity forwarding onRequestPermissionsResult so GDT's START_APP follows the
 * phone-state grant. The event methods log on the caller's thread and then report on a new thread
 * per call, so they return at once and events from separate calls can arrive out of order.
 */
package com.lanrenia.sdk.helper;

import a.c.b.a_2;
import a.c.b.b;
import a.c.b.h;
import sdk.error.SdkErrorException;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.config.ConfigReader;
import app.sdk.core.util.ChannelHelper;
import app.sdk.core.util.ConfigKeys;
import app.sdk.core.util.LogUtil2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.PayChannels;
import com.lanrenia.sdk.api.bean.AppInitParams;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisHelper {

    public static volatile AnalysisHelper instance;

    /**
     * Double-checked locking: the outer check keeps later calls lock-free, and the inner check
     * stops two threads that both saw null from each creating an instance. The field being
     * volatile makes the published object fully built.
     */
    public static AnalysisHelper getInstance() {
        if (instance == null) {
            synchronized (AnalysisHelper.class) {
                if (instance == null) {
                    instance = new AnalysisHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 广告渠道
     */
    public void initAdChannels(Context context) {

        // Toutiao and Kuaishou are gated separately, so a channel may start either, both or
        // neither. Their names and IDs come from AppInfoProvider keys, not from InitParams.
        if (ConfigKeys.isToutiaoEnabled(context)) {
            String ttAppName = AppInfoProvider.getString(context, "7477_TTAppName");
            String ttAppId = AppInfoProvider.getString(context, "7477_TTAppId");
            initToutiao(context, ttAppName, ttAppId);
        } else {
            LogUtil2.debug("不初始化头条，当前渠道-->" + ChannelHelper.getChannelName(context));
        }

        if (ConfigKeys.isKuaishouEnabled(context)) {
            String ksAppName = AppInfoProvider.getString(context, "7477_KSAppName");
            String ksAppId = AppInfoProvider.getString(context, "7477_KSAppId");
            initKuaishou(context, ksAppName, ksAppId);
        } else {
            LogUtil2.debug("不初始化快手，当前渠道-->" + ChannelHelper.getChannelName(context));
        }
    }

    /**
     * 今日头条初始化
     */
    public final void initToutiao(Context context, String appName, String appId) {

        LogUtil2.debug("头条SDK 初始化" + appId);
        LogUtil2.debug("头条SDK 初始化" + appName);

        // SDK debug logging is on only when both IS_OPEN_LOG_1 and IS_OPEN_LOG_2 equal "zsrun".
        // Calling equals on the literal makes a missing (null) value count as off.
        boolean isOpenLog1 = "zsrun".equals(ConfigReader.getConfig("IS_OPEN_LOG_1"));//读取配置参数
        boolean isOpenLog2 = "zsrun".equals(ConfigReader.getConfig("IS_OPEN_LOG_2"));//读取配置参数

        boolean isOpenLog = isOpenLog1 && isOpenLog2;

        // Any exception is logged and swallowed, so a failed Toutiao start does not stop
        // initAdChannels from going on to Kuaishou. The SdkErrorException is built only for its
        // message and is never thrown.
        try {
            // The h gets the same resolved channel that Kuaishou and GDT receive from getChannel.
            h toutiaoConfig = new h(appId, getChannel(context));
            toutiaoConfig.a(0);
            a_2.a(isOpenLog);
            toutiaoConfig.a(true);
            a_2.a(context, toutiaoConfig);
        } catch (Exception e) {
            SdkErrorException sdkErrorException = new SdkErrorException(SdkErrorException.ErrorCode.INIT_TOUTIAO_AD_ERROR);
            e.printStackTrace();
            LogUtil2.error(sdkErrorException.getMessage());
        }

    }

    /**
     * 快手初始化
     */
    public final void initKuaishou(final Context context, String appName, String appId) {
        LogUtil2.debug("快手SDK 初始化" + appId);
        LogUtil2.debug("快手SDK 初始化" + appName);

        boolean isOpenLog1 = "zsrun".equals(ConfigReader.getConfig("IS_OPEN_LOG_1"));//读取配置参数
        boolean isOpenLog2 = "zsrun".equals(ConfigReader.getConfig("IS_OPEN_LOG_2"));//读取配置参数

        boolean isOpenLog = isOpenLog1 && isOpenLog2;

        // The OAID is read once here, defaulting to "", and the proxy returns this captured value,
        // so an OAID stored after init never reaches Kuaishou.
        final String oaid = AppInfoProvider.getString(context, "DEVICE_OAID", "");
        // There is no try/catch here, unlike initToutiao, so a builder or init exception
        // propagates to the caller.
        TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(context)
                .setEnableDebug(isOpenLog)
                .setAppChannel(getChannel(context))
                .setAppName(appName)
                .setAppId(appId)
                // 获取 OAID 的代理
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }
                }).build();
        TurboAgent.init(turboConfig);
        // Activation is reported right after init, so each call to initKuaishou counts as one app
        // activation.
        TurboAgent.onAppActive();
    }

    /**
     * 获取渠道号
     */
    public String getChannel(Context context) {

        // If AnalyAgent reports "unknown", the fixed "youxi7477" is used instead. Any other value,
        // null included, passes through unchanged.
        String channelId = AnalyAgent.getChannelID(context);

        if ("unknown".equals(channelId)) {
            channelId = "youxi7477";
        }
        LogUtil2.debug("channelID:" + channelId);
        return channelId;
    }

    /**
     * When Kuaishou is enabled, the context must be an Activity for the cast below. With GDT
     * enabled, every resume goes through logAppStart, so START_APP is logged on each resume, not
     * once.
     */
    public void onResume(Context activity) {
        //通用
        AnalyAgent.onResume(activity);
        if (ConfigKeys.isKuaishouEnabled(activity)) {
            //快手
            TurboAgent.onPageResume((Activity) activity);
        }
        if (ConfigKeys.isGdtEnabled(activity)) {
            //广点通
            logAppStart(activity);
        }
    }

    /**
     * There is no GDT step here; only AnalyAgent and Kuaishou track pauses.
     */
    public void onPause(Context activity) {
        //通用
        AnalyAgent.onPause(activity);
        //快手
        if (ConfigKeys.isKuaishouEnabled(activity)) {
            TurboAgent.onPagePause((Activity) activity);
        }

    }


    //<editor-fold desc="广点通">

    /**
     * 广点通 初始化
     */
    public void initGdt(Application application, AppInitParams appInitParams) {

        if (ConfigKeys.isGdtEnabled(application)) {
            // The GDT IDs come from the caller's AppInitParams, unlike Toutiao and Kuaishou, which
            // read AppInfoProvider.
            GDTAction.init(application, appInitParams.getGDTUserActionSetID(), appInitParams.getGDTAppKey(), getChannel(application));
        } else {
            LogUtil2.debug("不初始化广点通，当前渠道-->" + ChannelHelper.getChannelName(application));
        }

    }

    /**
     * 广点通 启动
     * <p>
     * Android M+ 需要获取权限
     */
    public final void logAppStart(Context context) {

        // Below API 23, permissions are granted at install, so START_APP is logged directly. From
        // 23 on, requestPhonePermission decides whether to log now or wait for the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhonePermission(context);
        } else {
            //广点通 激活
            if (ConfigKeys.isGdtEnabled(context)) {
                GDTAction.logAction("START_APP");
            }
        }
    }


    /**
     * 判断是否已全部授权
     */
    public final boolean allGranted(int[] grantResults) {
        // Returns false on the first denial. An empty array (the request was cancelled or
        // interrupted) grants nothing and returns false.
        for (int results : grantResults) {
            if (results == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        //全部授权
        return grantResults.length > 0;
    }

    /**
     * Android 6.0 以上需要进行设备权限判断
     *
     * @param context 上下文
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void requestPhonePermission(Context context) {
        List<String> permissions = new ArrayList<>();

        // Only READ_PHONE_STATE is checked. If it is already granted the list stays empty and
        // START_APP is logged at once.
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);//READ_PHONE_STATE
        }
        /**未获取的权限为空，表示都获取了*/
        if (permissions.size() == 0) {
            //广点通 激活
            if (ConfigKeys.isGdtEnabled(context)) {
                // The GDT gate is checked again because this public method can be called directly,
                // not only from logAppStart.
                GDTAction.logAction("START_APP");
            }
        } else {
            /***请求权限 **/
            //将List转为数组
            String[] permissionStrings = new String[permissions.size()];
            // toArray fills the presized array, which requestPermissions needs instead of a List.
            permissions.toArray(permissionStrings);
            /**开始提交请求权限 */

            ActivityCompat.requestPermissions((Activity) context, permissionStrings, 111);
        }
    }

    /**
     * 权限申请结果回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // AnalyAgent receives every permission result first, whatever its request code.
        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 111 is the code requestPhonePermission sends. START_APP is logged only if every result
        // in the array is granted.
        if (requestCode == 111) {
            if (allGranted(grantResults)) {
                //广点通 启动
                GDTAction.logAction("START_APP");
            }
        }
    }
    //</editor-fold>


    /**
     * 角色信息变更
     */
    public void onRoleInfoChange(final Context context, final String uid, final String username, final String serverId, final String gameRoleId, final String gameRoleName, final int gameRoleLevel, final String score) {

        LogUtil2.debug("onPlayerInfoChange-->uid--" + uid);
        LogUtil2.debug("onPlayerInfoChange-->uname--" + username);
        LogUtil2.debug("onPlayerInfoChange-->sid--" + serverId);
        LogUtil2.debug("onPlayerInfoChange-->roleID--" + gameRoleId);
        LogUtil2.debug("onPlayerInfoChange-->roleName--" + gameRoleName);
        LogUtil2.debug("onPlayerInfoChange-->level--" + gameRoleLevel);
        LogUtil2.debug("onPlayerInfoChange-->score--" + score);

        // The reports run on a new thread so the caller is not blocked; the parameters are final
        // so the anonymous Runnable can read them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AnalyAgent gets the level as a string, so 35 becomes "35"; the JSON below keeps
                // it as a number.
                AnalyAgent.setGameRoleInfo(uid, username, serverId, gameRoleId, gameRoleName, "" + gameRoleLevel);
                if (ConfigKeys.isToutiaoEnabled(context)) {
                    // The JSONException catch covers only the Toutiao block, so Kuaishou and GDT
                    // still run if building the params fails.
                    try {
                        JSONObject params = new JSONObject();
                        params.put("user_id", uid);
                        params.put("user_name", username);
                        params.put("game_server_id", serverId);
                        params.put("game_role_id", gameRoleId);
                        params.put("game_role_name", gameRoleName);
                        params.put("game_role_level", gameRoleLevel);
                        params.put("score", score);

                        a_2.a("game_role_info", params);
                        a_2.a(uid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //快手
                if (ConfigKeys.isKuaishouEnabled(context)) {
                    // Kuaishou receives only the level, through its upgrade call, on every role
                    // change including creation.
                    TurboAgent.onGameUpgradeRole(gameRoleLevel);
                }

                //广点通
                if (ConfigKeys.isGdtEnabled(context)) {
                    ActionUtils.onUpdateLevel(gameRoleLevel);
                    // GDT's user ID is set after the level action, the same order every event
                    // method here uses.
                    GDTAction.setUserUniqueId(uid);
                }
            }
        }).start();
    }

    /**
     * 账号登录游戏
     */
    public void onAccountLogin(final Context context, final String uid, final String username) {

        LogUtil2.debug("onAccountLogin-->uid--" + uid);
        LogUtil2.debug("onAccountLogin-->uname--" + username);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // AnalyAgent receives every login whatever the channel gates say; Kuaishou gets no
                // login event.
                AnalyAgent.onLogin(uid, username);
                if (ConfigKeys.isToutiaoEnabled(context)) {
                    b.a("account_login", true);
                    a_2.a(uid);
                }

                if (ConfigKeys.isGdtEnabled(context)) {
                    //广点通
                    ActionUtils.onLogin("account_login",true);
                    GDTAction.setUserUniqueId(uid);
                }

            }
        }).start();
    }

    /**
     * 手机登录游戏
     */
    public void onPhoneLogin(final Context context, final String uid, final String username) {

        LogUtil2.debug("onLoginByPhone-->uid--" + uid);
        LogUtil2.debug("onLoginByPhone-->uname--" + username);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The steps match onAccountLogin, but with AnalyAgent's phone-login call and
                // "phone_login" as the event name for Toutiao and GDT.
                AnalyAgent.onLoginWithPhone(uid, username);
                if (ConfigKeys.isToutiaoEnabled(context)) {
                    b.a("phone_login", true);
                    a_2.a(uid);
                }

                if (ConfigKeys.isGdtEnabled(context)) {
                    //广点通
                    ActionUtils.onLogin("phone_login",true);
                    GDTAction.setUserUniqueId(uid);
                }
            }
        }).start();
    }

    /**
     * 注册
     */
    public void onRegister(final Context context, final String uid, final String username) {
        LogUtil2.debug("onRegister-->uid--" + uid);
        LogUtil2.debug("onRegister-->uname--" + username);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onRegister(uid, username);

                if (ConfigKeys.isToutiaoEnabled(context)) {
                    b.b("account_register", true);
                    a_2.a(uid);
                }

                // Among login and register, registration is the only account event sent to
                // Kuaishou.
                if (ConfigKeys.isKuaishouEnabled(context)) {
                    TurboAgent.onRegister();
                }

                if (ConfigKeys.isGdtEnabled(context)) {
                    //广点通
                    ActionUtils.onRegister("account_register",true);
                    GDTAction.setUserUniqueId(uid);
                }
            }
        }).start();
    }


    /**
     * 充值成功
     */
    public void onPayment(final Context context, final String uid, final String username, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean isCallback) {

        LogUtil2.debug("onPaymentSuccess-->uid--" + uid);
        LogUtil2.debug("onPaymentSuccess-->uname--" + username);
        // Both toString calls run on the caller's thread before the worker starts, so orderInfo
        // and gameRoleInfo must not be null.
        LogUtil2.debug("onPaymentSuccess-->orderInfo--" + orderInfo.toString());
        LogUtil2.debug("onPaymentSuccess-->gameRoleInfo--" + gameRoleInfo.toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // isCallback only decides whether AnalyAgent is told. When true, only the ad SDKs
                // hear of the purchase; when false, AnalyAgent.onPayment runs first and then the
                // same ad calls follow.
                if (isCallback) {
                    if (ConfigKeys.isToutiaoEnabled(context)) {
                        // Toutiao gets a quantity of 1, the pay channel mapped through
                        // PayChannels, and the amount cast to int, so 6.99 is sent as 6.
                        b.a(null, orderInfo.getProductName(),
                                orderInfo.getProductID(), 1, PayChannels.getPayChannel(orderInfo.getPayChannel()), orderInfo.getCurrencyCode(),
                                true, (int) orderInfo.getAmount());
                        a_2.a(uid);
                    }

                    //快手
                    if (ConfigKeys.isKuaishouEnabled(context)) {
                        // Kuaishou gets the untruncated double amount.
                        TurboAgent.onPay(orderInfo.getAmount());
                    }

                    if (ConfigKeys.isGdtEnabled(context)) {
                        //广点通
                        ActionUtils.onPurchase("金币", "金币", "", 1, orderInfo.getPayChannel() + "", "CNY", (int) orderInfo.getAmount(), true);
                        GDTAction.setUserUniqueId(uid);
                    }

                } else {
                    // A null role ID becomes "", while the server ID passes as is, null included.
                    // Appending "" turns the amount into its double text, so 6 becomes "6.0".
                    AnalyAgent.onPayment(uid, username, orderInfo.getsPOrderID(), orderInfo.getProductID(), orderInfo.getAmount() + "", orderInfo.getCurrencyCode(), (gameRoleInfo.getGameRoleID() == null) ? "" : gameRoleInfo.getGameRoleID(), gameRoleInfo.getServerID());

                    if (ConfigKeys.isToutiaoEnabled(context)) {
                        b.a(null, orderInfo.getProductName(), 
                                orderInfo.getProductID(), 1, PayChannels.getPayChannel(orderInfo.getPayChannel()), orderInfo.getCurrencyCode(),
                                true, (int) orderInfo.getAmount());
                        a_2.a(uid);
                    }

                    //快手
                    if (ConfigKeys.isKuaishouEnabled(context)) {
                        TurboAgent.onPay(orderInfo.getAmount());
                    }
                    if (ConfigKeys.isGdtEnabled(context)) {
                        //广点通
                        ActionUtils.onPurchase("金币", "金币", "",1, orderInfo.getPayChannel() + "", "CNY", (int) orderInfo.getAmount(),true);
                        GDTAction.setUserUniqueId(uid);
                    }
                }
            }
        }).start();
    }

    /**
     * 注销
     */
    public void onLogout(final String uid, final String username) {
        // The a_2 calls are gated by isToutiaoEnabled as in the other events, on the analytics
        // config's context (AnalyAgent.onLogout reads that config first). After the event, a_2.a
        // receives null where the other events pass the uid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLogout(uid, username);

                if (ConfigKeys.isToutiaoEnabled(AnalyAgent.getAnalyConfig().mCxt)) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("user_id", uid);
                        params.put("user_name", username);

                        a_2.a("logout", params);
                        a_2.a((String) null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * 退出游戏
     */
    public void onExit(final Context context, final String uid, final String username) {

        // Same steps as onLogout but with the "exit" event name and AnalyAgent.onExitApp, and the
        // Toutiao gate checked on the context argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onExitApp(uid, username);

                if (ConfigKeys.isToutiaoEnabled(context)) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("user_id", uid);
                        params.put("user_name", username);

                        a_2.a("exit", params);
                        a_2.a((String) null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

}
