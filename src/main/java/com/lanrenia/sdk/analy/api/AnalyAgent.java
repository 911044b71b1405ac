/*
 * Exposes a static facade that game code calls to report analytics events, with one of four
 * scenario types choosing which reporter receives each event. `init` must run first: it sets up
 * logging and the preference store, caches the OAID and starts a periodic role-info upload.
 * `startWithConfigure` stores the shared `AnalyConfig` and runs `basicStatistics`, which caches
 * device identifiers and sends the install report. Every later event method reads the shared
 * config and the cached UUID, returns silently when either is missing, and then switches on
 * `mType`. Role-level updates are buffered through `LocalStore`'s "level_flag" counter and
 * `RoleInfoDb`, and are flushed by the timer, by exit, or on every sixth update.
 */
package com.lanrenia.sdk.analy.api;

import sdk.config.UrlConfig;
import analy.report.AnalyticsReporter;
import analy.report.InstallReporter;
import analy.report.ReportApi;
import analy.report.ReportSender;
import analy.core.internal.store.LocalStore;
import analy.core.internal.store.RoleInfo;
import analy.core.internal.store.RoleInfoDb;
import cps.sdk.core.util.AnalyLog;
import cps.sdk.core.util.CacheStore;
import app.sdk.core.util.ChannelHelper;
import cps.sdk.core.util.CpsInitializer;
import cps.sdk.core.util.DeviceIdentifiers;
import analy.core.internal.util.NetworkInfo;
import analy.core.internal.util.PermissionUtils;
import net.jalvovia.util.SignUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 统计分析SDK的外部调用API入口
 *
 */
public class AnalyAgent {

    /**
     * YXKJ_CPS版本号
     */
    public static final int VERSION_CODE = 193;

    /**
     * YXKJ_CPS版本名称
     */
    public static final String VERSION_NAME = "1.9.3";


    @Retention(RetentionPolicy.SOURCE)
    public @interface EScenarioType {

    }

    /**
     * 7477 移动端游戏
     */
    public static final int E_7477_MGAME = 101;

    /**
     * 第三方接入
     */
    public static final int E_TPARTY = 102;

    /**
     * 7477 h5游戏
     */
    public static final int E_7477_H5GAME = 103;

    /**
     * 常规统计
     */
    public static final int E_GLOBAL = 104;

    /**
     * 自定义Tag
     */
    public final static String TAG = "AnalyAgent";

    /**
     * 配置实例
     */
    public static AnalyConfig mAnalyConfig = null;

    /**
     * Callback set by `startWithConfigure`; `basicStatistics` dereferences it without a null
     * check, so callers must pass a non-null notifier.
     */
    public static ConfigNotifier mInitNotifier = null;

    /**
     * In-memory copy of the role-update counter; it is written to `LocalStore` under "level_flag"
     * after every change so that `getLevelFlag` and the timer see the same value.
     */
    public static int levelFlag;

    /**
     * The periodic role-info upload's timer, the one `regularlySubmit` started last.
     */
    private static Timer timer;

    /**
     * AnalyConfig SDK配置接口
     */
    public static class AnalyConfig {

        /**
         * Context used by every cache, database and device-identifier call in the agent; the
         * Activity constructors set it to the Activity, and the Fragment constructors set it to
         * the fragment's context.
         */
        public Context mCxt = null;

        /**
         * AnalyAgent Fragment
         */
        public Fragment mFragment = null;

        /**
         * 产品唯一标识。必须参数
         */
        public String mAppID = null;

        /**
         * 科技分析key
         */
        public String mTGkey = null;

        /**
         * 渠道号
         */
        public String mChannelID = null;

        /**
         * 接入类型
         *
         * @see EScenarioType
         */
        public int mType = E_7477_MGAME;

        /**
         * 开启崩溃检测
         */
        public boolean mIsCrashEnable = true;

        /**
         * 6.0运行时权限回调
         */
        public int mRequestCode;

        /**
         * AnalyAgent Activity
         */
        public Activity mActivity = null;

        /**
         * 运行地区
         */
        public String mArea = null;

        /**
         * Leaves the app ID, key and channel null, so `checkConfig` reports this config as
         * incomplete until those fields are assigned directly.
         */
        public AnalyConfig() {

        }

        /**
         * @param activity    上下文
         * @param gameId      产品唯一标识。必须参数 GAME_ID
         * @param tgKey       科技分析key
         * @param requestCode 6.0运行时权限回调
         * @param scenario    游戏接入SDK业务类型
         * @see EScenarioType
         */
        public AnalyConfig(Activity activity, String gameId, String tgKey, int scenario, int requestCode) {
            // Resolves the channel from the package before delegating, and turns crash collection
            // on by default.
            this(activity, gameId, tgKey, AnalyAgent.getChannelID(activity), scenario, requestCode, true);
        }

        /**
         * @param activity        上下文
         * @param gameId          产品唯一标识。必须参数
         * @param tgKey           科技分析key
         * @param scenario        游戏接入SDK业务类型
         * @param requestCode     6.0运行时权限回调
         * @param bEnableCrashlog 是否开启sdk崩溃数据采集
         * @see EScenarioType
         */
        public AnalyConfig(Activity activity, String gameId, String tgKey, int scenario, int requestCode, boolean bEnableCrashlog) {
            // Same as the shorter Activity constructor, except that the caller chooses whether
            // crash collection is on.
            this(activity, gameId, tgKey, AnalyAgent.getChannelID(activity), scenario, requestCode, bEnableCrashlog);
        }

        /**
         * @param activity        上下文
         * @param gameId          产品唯一标识。必须参数
         * @param tgKey           科技分析key
         * @param gameChannel     产品的发行渠道
         * @param requestCode     6.0运行时权限回调
         * @param scenario        游戏接入SDK业务类型
         * @param bEnableCrashlog 是否开启sdk崩溃数据采集
         * @see EScenarioType
         */
        public AnalyConfig(Activity activity, String gameId, String tgKey, String gameChannel, int scenario, int requestCode, boolean bEnableCrashlog) {

            mCxt = activity;
            mActivity = activity;
            mAppID = gameId;
            mTGkey = tgKey;
            mChannelID = gameChannel;
            mType = scenario;
            mIsCrashEnable = bEnableCrashlog;
            // Country code of the current locale (for example "CN"); it is sent as the area only
            // in the `E_GLOBAL` register reports.
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();

            // A null or empty channel passed to this constructor falls back to the packaged
            // channel, so `checkConfig` only fails on the channel when `ChannelHelper` also yields
            // an empty value.
            if (TextUtils.isEmpty(gameChannel)) {
                mChannelID = getChannelID(mCxt);
            }
            this.mRequestCode = requestCode;
        }

        /**
         * fragment的构造方法
         *
         * @param fragment    Fragment
         * @param gameId      产品唯一标识。必须参数 GAME_ID
         * @param tgKey       科技分析key
         * @param requestCode 6.0运行时权限回调
         * @param scenario    游戏接入SDK业务类型
         * @see EScenarioType
         */
        public AnalyConfig(Fragment fragment, String gameId, String tgKey, int scenario, int requestCode) {
            // `fragment.getContext()` is null when the fragment is not attached, and the delegate
            // then throws when it reads resources, so the fragment must be attached before the
            // config is built.
            this(fragment, gameId, tgKey, AnalyAgent.getChannelID(fragment.getContext()), scenario, requestCode, true);
        }

        /**
         * @param fragment        Fragment
         * @param gameId          产品唯一标识。必须参数
         * @param tgKey           科技分析key
         * @param scenario        游戏接入SDK业务类型
         * @param requestCode     6.0运行时权限回调
         * @param bEnableCrashlog 是否开启sdk崩溃数据采集
         * @see EScenarioType
         */
        public AnalyConfig(Fragment fragment, String gameId, String tgKey, int scenario, int requestCode, boolean bEnableCrashlog) {
            this(fragment, gameId, tgKey, AnalyAgent.getChannelID(fragment.getContext()), scenario, requestCode, bEnableCrashlog);
        }

        /**
         * @param fragment        Fragment
         * @param gameId          产品唯一标识。必须参数
         * @param tgKey           科技分析key
         * @param gameChannel     产品的发行渠道
         * @param requestCode     6.0运行时权限回调
         * @param scenario        游戏接入SDK业务类型
         * @param bEnableCrashlog 是否开启sdk崩溃数据采集
         * @see EScenarioType
         */
        public AnalyConfig(Fragment fragment, String gameId, String tgKey, String gameChannel, int scenario, int requestCode, boolean bEnableCrashlog) {

            // `mActivity` stays null on this path; `checkMultiplePermissions` relies on that to
            // request permissions through the fragment instead.
            mCxt = fragment.getContext();
            mFragment = fragment;
            mAppID = gameId;
            mTGkey = tgKey;
            mChannelID = gameChannel;
            mType = scenario;
            mIsCrashEnable = bEnableCrashlog;
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();

            if (TextUtils.isEmpty(gameChannel)) {
                mChannelID = getChannelID(mCxt);
            }
            this.mRequestCode = requestCode;
        }
    }

    /**
     * <P>重要!!</P>AnalyAgent SDK配置，必须调用!
     * <P>建议放在Activity的OnCreate()中</P>
     *
     * @param cfg 配置实例
     */
    public static void startWithConfigure(AnalyConfig cfg, ConfigNotifier notifier) {
        // Fails fast here, because every later method dereferences `mAnalyConfig` without checking
        // it.
        if (cfg == null) {
            throw new NullPointerException("AnalyConfig is null");
        }
        mAnalyConfig = cfg;
        mInitNotifier = notifier;
        // `checkConfig` returns true when the config is incomplete; in that case the notifier gets
        // code 0 with "fail" and nothing is cached or reported.
        if (checkConfig()) {
            mInitNotifier.onFinish(0, "fail");
            return;
        }
        // On a complete config this caches the identifiers and sends the install report; event
        // methods return early until the UUID has been cached this way.
        basicStatistics();
    }

    /**
     * 可供游戏Activity的onCreate()调用，一次性调用即可
     */
    public static void onLauncherCreate(Context context, boolean isTestServer, String oaid) {
        // Plain alias for `init`; the same ordering rule applies, so it must run before
        // `startWithConfigure` for the OAID to appear in the install report.
        init(context, isTestServer, oaid);
    }

    /**
     * 可供游戏Activity的onCreate()调用
     */
    public static void init(Context context, boolean isTestServer, String oaid) {
        // Debug builds log at VERBOSE and others at INFO, as set by `UrlConfig.testMode`;
        // `setDebug` repeats the same mapping.
        AnalyLog.logTag = UrlConfig.productName;
        AnalyLog.setLevel(UrlConfig.testMode ? Log.VERBOSE : Log.INFO);
        AnalyLog.info("AnalyAgent SDK \n" + "versionCode:" + VERSION_CODE + "\n" +
                "versionName:" + VERSION_NAME);
        AnalyLog.info("AnalyAgent Log Level:" + AnalyLog.getLevel());
        /**
         * 修改存储名称
         */
        CacheStore.prefsName = "YXKJ_CPS_PREFS";
        // Stores "" for a null or empty OAID, so every later read with a "" default gets a
        // non-null string.
        CacheStore.put(context, "YXKJ_DEVICE_OAID", TextUtils.isEmpty(oaid) ? "" : oaid);
        Log.i("????", TextUtils.isEmpty(oaid) ? "" : oaid);
        // Initialises the underlying CPS layer with the server choice and a fixed tag;
        // `isTestServer` is only forwarded here.
        CpsInitializer.init(isTestServer, context, "YXKJ-CPS");
        // A later call replaces the timer of the earlier one, so the periodic uploads run once.
        regularlySubmit();
    }

    public static void onDestroy(Activity activity) {
        activity.isTaskRoot();
    }

    public static void onResume(Context cxt) {
    }

    public static void onPause(Context cxt) {
    }

    public static void regularlySubmit() {
        // A `java.util.Timer` runs its task on its own background thread, so the upload below
        // happens off the caller's thread.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        //首次5分钟后才开始运行、之后每隔5分钟运行
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Uploads only when the stored counter is positive or absent (-1); a stored 0
                // means the latest role info was just sent. The task reads `mAnalyConfig.mCxt`, so
                // `startWithConfigure` must have run before the first tick, five minutes after
                // `init`.
                if (getLevelFlag() > 0 || getLevelFlag() == -1) {
                    getDbInfoAndSubmitToServer();
                }
            }
        }, 1000 * 60 * 5, 1000 * 60 * 5);
    }

    /**
     * 可供游戏退出时调用
     */
    public static void exitSubmitData() {
        // Uses the same gate as the timer, so calling this right after a direct send (stored
        // counter 0) sends nothing.
        if (getLevelFlag() > 0 || getLevelFlag() == -1) {
            getDbInfoAndSubmitToServer();
        }
    }

    public static void setDebug(boolean debug) {
        // Changes only the log level and the shared test flag; the server chosen in `init` is not
        // touched.
        UrlConfig.testMode = debug;
        AnalyLog.setLevel(UrlConfig.testMode ? Log.VERBOSE : Log.INFO);
    }

    /**
     * CPS校验
     *
     * @return 配置不完整时返回true
     */
    public static boolean checkConfig() {
        // Returns true, meaning incomplete, when the app ID, key or channel is null or empty.
        // Every reporting method checks this first and returns silently on true.
        return TextUtils.isEmpty(mAnalyConfig.mAppID) || TextUtils.isEmpty(mAnalyConfig.mTGkey)
                || TextUtils.isEmpty(mAnalyConfig.mChannelID);
    }

    public static AnalyConfig getAnalyConfig() {
        return mAnalyConfig;
    }

    /**
     * 取得渠道号
     *
     * @param cxt 上下文
     * @return 返回渠道号
     */
    public static String getChannelID(Context cxt) {

        // Lets `ChannelHelper` resolve the channel, passing `UrlConfig`'s unknown value as the
        // fallback.
        return ChannelHelper.getChannelName(cxt, UrlConfig.getUnknownValue());
    }

    /**
     * 取得设备ID
     *
     * @param cxt 上下文
     * @return 设备ID
     */
    public static String getUUID(Context cxt) {

        // Reads the value that `basicStatistics` cached, or "" if it has not run; every event
        // method treats "" as "not ready" and drops the event.
        return CacheStore.getString(cxt, "YXKJ_DEVICE_UUID", "");
    }

    /**
     * 获取IMEI码
     *
     * @param cxt
     * @return
     */
    public static String getIMEI(Context cxt) {

        return CacheStore.getString(cxt, "YXKJ_DEVICE_IMEI", "");
    }

    /**
     * 获取mac地址
     *
     * @param cxt
     * @return
     */
    public static String getMac(Context cxt) {

        return CacheStore.getString(cxt, "YXKJ_DEVICE_MAC", "");
    }

    /**
     * 获取AndroidId
     *
     * @param cxt
     * @return android_id
     */
    public static String getAndroidId(Context cxt) {

        return CacheStore.getString(cxt, "YXKJ_DEVICE_ANDROIDID", "");
    }


    /**
     * 获取设备ip
     *
     * @param context
     * @return
     */
    public static String getDeviceIp(Context context) {
        // Uses the overload without a default, unlike the other getters; it reads the IP that
        // `basicStatistics` cached.
        return CacheStore.getString(context, "YXKJ_DEVICE_IP");
    }

    /**
     * 获取信息通知
     *
     * @return
     */
    public static ConfigNotifier getInitNotifier() {
        return mInitNotifier;
    }

    /**
     * 基础版本统计(自动)
     */
    public static void basicStatistics() {
        // Repeats the config check because `onRequestPermissionsResult` also calls this method
        // directly.
        if (checkConfig()) {
            return;
        }

        // Collects the identifiers fresh from the device on each run; the writes below overwrite
        // whatever was cached before.
        String uuid = DeviceIdentifiers.getUuid(mAnalyConfig.mCxt);
        String imei = DeviceIdentifiers.getImei(mAnalyConfig.mCxt);
        String mac = DeviceIdentifiers.getMac(mAnalyConfig.mCxt);
        String androidId = DeviceIdentifiers.getAndroidId(mAnalyConfig.mCxt);
        String ip = NetworkInfo.getIp(mAnalyConfig.mCxt);

        // Cached under fixed keys so that the `getUUID`, `getIMEI`, `getMac`, `getAndroidId` and
        // `getDeviceIp` getters, and the event methods, can read them later without the device
        // lookups.
        CacheStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
        CacheStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
        CacheStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
        CacheStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);
        CacheStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_IP", ip);

        // Written by `init`; if `init` has not run, this is "" and the install report goes out
        // without an OAID.
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // Only the `E_7477_MGAME` and `E_7477_H5GAME` reporters receive the OAID, only `E_GLOBAL`
        // receives the IP, and any other type sends nothing but still reports success.
        switch (mAnalyConfig.mType) {
            // 安装统计
            case E_7477_MGAME:
                ReportSender.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId, oaid);
                break;
            // 安装统计
            case E_TPARTY:
                // The third-party scenario sends an install report and then a login report whose
                // last two arguments are the app's signature and sign token instead of account
                // data.
                ReportApi.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId);
                ReportApi.getInstance().reportLogin(mAnalyConfig.mAppID,
                        mAnalyConfig.mTGkey,
                        uuid,
                        mAnalyConfig.mChannelID,
                        SignUtil.getSignature(mAnalyConfig.mCxt),
                        SignUtil.getSignToken(mAnalyConfig.mCxt));
                break;
            // 安装统计
            case E_7477_H5GAME:
                InstallReporter.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId, oaid);
                break;
            // 安装统计
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId, ip);
                break;
            default:
                break;
        }
        // Reached for any scenario type, including unknown ones, once the config is complete.
        mInitNotifier.onFinish(0, "success");
    }

    /**
     * 因为支持6.0的权限管理问题，所以应该让用户同意了再进行下面的操作
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Results for other request codes are ignored. The host must forward its permission
        // callback here, and `startWithConfigure` must have set the config first.
        if (requestCode == mAnalyConfig.mRequestCode) {
            if (PermissionUtils.isAllGranted(grantResults)) {
                AnalyLog.info("\u6210\u529f\u83b7\u53d6\u6743\u9650");
            } else {
                AnalyLog.warn("please grant the permission used for analysis");
                AnalyLog.warn("\u8bf7\u6388\u4e88\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u8fdb\u884c\u7edf\u8ba1\u5206\u6790\uff01");
            }
            // Runs the install statistics whether or not the permissions were granted; denial only
            // adds a warning to the log.
            basicStatistics();
        }

    }

    /**
     * 这里进行了6.0的兼容处理
     *
     * @param config
     */
    public static boolean checkMultiplePermissions(AnalyConfig config) {

        // Before Android 6.0, permissions are granted at install, so the method reports them as
        // available right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permissions;
            // Picks the permission list from the shared config's type, not from `config`, so the
            // shared config must already be set. `E_GLOBAL` asks only for location; the other
            // types also ask for storage and phone state.
            if (mAnalyConfig.mType == E_GLOBAL) {
                permissions = new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                };
            } else {
                permissions = new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.READ_PHONE_STATE"
                };
            }
            List<String> needRequestPermissions = new ArrayList<>();// 需要申请的权限名称
            // A null Activity means the config came from a Fragment constructor, so the check and
            // the request both go through the fragment.
            if (config.mActivity == null) {
                for (String permission : permissions) {
                    if (config.mFragment.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale flag is only used to log a warning; every missing
                        // permission is still requested.
                        if (config.mFragment.shouldShowRequestPermissionRationale(permission)) {
                            AnalyLog.warn("please grant the permission used for analysis");
                            AnalyLog.warn("\u8bf7\u6388\u4e88\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u8fdb\u884c\u7edf\u8ba1\u5206\u6790\uff01");
                        }
                        needRequestPermissions.add(permission);
                    }
                }
                int needPermissionCount = needRequestPermissions.size();
                // Every permission is already granted, so no dialog is shown and the caller can
                // continue at once.
                if (needPermissionCount == 0) {
                    return true;
                }
                // Requests only the missing subset. The answer arrives later through
                // `onRequestPermissionsResult` with the shared config's request code.
                config.mFragment.requestPermissions(needRequestPermissions.toArray(new String[needPermissionCount]), mAnalyConfig.mRequestCode);
            } else {
                for (String permission : permissions) {
                    if (config.mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        if (config.mActivity.shouldShowRequestPermissionRationale(permission)) {
                            AnalyLog.warn("please grant the permission used for analysis");
                            AnalyLog.warn("\u8bf7\u6388\u4e88\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u8fdb\u884c\u7edf\u8ba1\u5206\u6790\uff01");
                        }
                        needRequestPermissions.add(permission);
                    }
                }
                int needPermissionCount = needRequestPermissions.size();
                if (needPermissionCount == 0) {
                    return true;
                }
                config.mActivity.requestPermissions(needRequestPermissions.toArray(new String[needPermissionCount]), mAnalyConfig.mRequestCode);
            }
            // False means a request is pending, and the statistics will run when the result is
            // forwarded.
            return false;
        } else {
            // On older platforms the permissions are treated as already held.
            return true;
        }
    }

    /**
     * 保存角色信息到数据库
     *
     * @param roleInfo
     */

    public static void submitToDb(RoleInfo roleInfo) {
        // The database API has `save` and a single `getRoleInfo`, which is what
        // `getDbInfoAndSubmitToServer` reads back for the deferred uploads.
        RoleInfoDb.getInstance(mAnalyConfig.mCxt).save(roleInfo);
    }

    public static synchronized void submitToServer(String uid, String username, String serverId, String roleName, String roleLevel) {
        // Every direct send resets the counter to 0, both in memory and in `LocalStore`, which
        // pauses the timer and exit uploads until another update arrives.
        levelFlag = 0;
        LocalStore.put("level_flag", levelFlag);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        // Always goes through the `E_7477_MGAME` reporter, whatever the configured type, and
        // includes the cached OAID.
        ReportSender.getInstance().reportRoleLevel(mAnalyConfig, uid, username, serverId, roleName, roleLevel, oaid);

    }

    public static RoleInfo getRoleInfoFromDb() {
        return RoleInfoDb.getInstance(mAnalyConfig.mCxt).getRoleInfo();
    }

    public static synchronized void getDbInfoAndSubmitToServer() {
        RoleInfo info = getRoleInfoFromDb();
        // Nothing has been saved yet, so there is nothing to upload.
        if (info == null) return;
        submitToServer(info.getUid(), info.getUsername(), info.getServerId(), info.getRoleName(), info.getRoleLevel());
    }

    /**
     * Returns the stored counter, or -1 when nothing is stored under "level_flag" (for example
     * after `LocalStore.clear()`) or the stored value is not an Integer. Callers treat -1 as "send
     * now".
     */
    public static int getLevelFlag() {
        Object obj = LocalStore.get("level_flag");
        if (obj == null) {
            return -1;
        }
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return -1;
    }


    // 数据实时采集接口

    /**
     * 激活统计
     */
    public static void onActive(String uid, String username) {
        // Every event method below follows the same pattern: check the config, read the cached
        // IDs, drop the event when the UUID is empty, then switch on the type.
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // An empty UUID means `basicStatistics` has not cached one, so the event is dropped rather
        // than sent with a blank device ID.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // Only the `E_7477_MGAME` and `E_GLOBAL` types send anything for this event; the other
        // cases are deliberate no-ops.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                ReportSender.getInstance().reportPhoneLogin(mAnalyConfig, uuid, uid, username, oaid);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                // "1" is the login-way argument that this method sends; `onActiveWithEmail` sends
                // "2" to the same reporter call.
                AnalyticsReporter.getInstance().reportActive(mAnalyConfig, uuid, uid, username, "1", ip);
                break;
            default:
                break;
        }
    }

    /**
     * 邮箱账号激活统计
     */
    public static void onActiveWithEmail(String uid, String username) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                // Only the `E_GLOBAL` scenario reports email activation, and it is told apart from
                // `onActive` by "2".
                AnalyticsReporter.getInstance().reportActive(mAnalyConfig, uuid, uid, username, "2", ip);
                break;
            default:
                break;
        }
    }

    /**
     * 通用账号注册统计
     */
    public static void onRegister(String uid, String username) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            // 账号注册统计
            case E_7477_MGAME:
                // For `E_7477_MGAME`, registration goes to the register report.
                ReportSender.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, oaid);
                break;
            // 账号注册统计
            case E_GLOBAL:
                // Registration is the only event that sends `mArea`, the locale country captured
                // when the config was built.
                AnalyticsReporter.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, "1", mAnalyConfig.mArea, ip);
                break;
            default:
                break;
        }


    }

    /**
     * 邮箱账号注册统计
     */
    public static void onRegisterWithEmail(String uid, String username) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:

                break;
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, "2", mAnalyConfig.mArea, ip);
                break;
            default:
                break;
        }


    }

    /**
     * 账号登陆统计
     */
    public static void onLogin(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            // 账号登录统计
            case E_7477_MGAME:
                ReportSender.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, oaid);
                break;
            case E_TPARTY:
                // The third-party reporter takes the config's fields one by one instead of the
                // config object.
                ReportApi.getInstance().reportLogin(mAnalyConfig.mAppID,
                        mAnalyConfig.mTGkey,
                        uuid,
                        mAnalyConfig.mChannelID,
                        uid,
                        username);
                break;
            case E_7477_H5GAME:
                break;
            // 账号登录统计
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "1", ip);
                break;
            default:
                break;
        }


    }

    /**
     * 邮箱账号登录统计
     */
    public static void onLoginWithEmail(String uid, String username) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:

                break;
            case E_TPARTY:

                break;
            case E_7477_H5GAME:
                break;
            // 账号登录统计
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "2", ip);
                break;
            default:
                break;
        }


    }

    /**
     * facebook账号登录统计
     */
    public static void onLoginWithFacebook(String uid, String username) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                // Facebook and Google logins share the `E_GLOBAL` login call; only the login-way
                // string differs ("facebook" or "google", against "1" and "2" in the general and
                // email variants).
                AnalyticsReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "facebook", ip);
                break;
            default:
                break;
        }


    }

    /**
     * google账号登录统计
     */
    public static void onLoginWithGoogle(String uid, String username) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:

                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "google", ip);
                break;
            default:
                break;
        }


    }

    /**
     * 设备登入统计
     *
     * @param uid
     * @param username
     */
    public static void onLoginByDevice(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Only the `E_7477_MGAME` scenario reports device logins; every other type ignores
                // the call.
                ReportSender.getInstance().reportTryPlay(mAnalyConfig, uuid, uid, username, oaid);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
            default:
                break;
        }


    }

    /**
     * 手机号登入统计
     *
     * @param uid
     * @param username
     */
    public static void onLoginWithPhone(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // Uses an early return instead of a switch, which means the same thing: only
        // `E_7477_MGAME` reports phone logins.
        if (mAnalyConfig.mType != E_7477_MGAME) {
            return;
        }
        ReportSender.getInstance().reportPhoneLogin(mAnalyConfig, uuid, uid, username, oaid);
    }

    /**
     * 退出游戏统计
     */
    public static void onExitApp(String uid, String username) {

        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Order matters here. Pending role info is flushed while the counter still gates
                // it, and then clearing `LocalStore` makes `getLevelFlag` return -1, so the next
                // role update is sent at once.
                exitSubmitData();
                LocalStore.clear();
                ReportSender.getInstance().reportLogout(mAnalyConfig, uuid, uid, username, oaid);
                break;
            case E_TPARTY:
                ReportApi.getInstance().reportLogout(mAnalyConfig.mAppID,
                        mAnalyConfig.mTGkey,
                        uuid,
                        mAnalyConfig.mChannelID,
                        uid,
                        username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportLogout(mAnalyConfig, uuid, uid, username, ip);
                break;
            default:
                break;
        }
    }

    /**
     * 账号登出统计
     */
    public static void onLogout(String uid, String username) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // For `E_7477_MGAME`, logout sends the same report as `onExitApp`, but without
                // flushing or clearing the level state.
                ReportSender.getInstance().reportLogout(mAnalyConfig, uuid, uid, username, oaid);
                break;
            case E_TPARTY:
                ReportApi.getInstance().reportLogout(mAnalyConfig.mAppID,
                        mAnalyConfig.mTGkey,
                        uuid,
                        mAnalyConfig.mChannelID,
                        uid,
                        username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportLogout(mAnalyConfig, uuid, uid, username, ip);
                break;
            default:
                break;
        }


    }

    /**
     * 游客登陆统计
     */
    public static void onTourist(String uid, String username) {

        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // `onTourist` reports a trial login, through ReportSender for `E_7477_MGAME` and
                // through AnalyticsReporter for `E_GLOBAL`.
                ReportSender.getInstance().reportLoginTrial(mAnalyConfig, uuid, uid, username, oaid);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportLoginTrial(mAnalyConfig, uuid, uid, username, ip);
                break;
            default:
                break;
        }


    }

    /**
     * 角色信息统计
     */
    public static synchronized void setGameRoleInfo(String uid, String username, String serverId, String roleId, String roleName, String roleLevel) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            // 等级统计
            case E_7477_MGAME:
                // The counter is increased before the check, and the check reads the stored value
                // from the previous call. For example, with nothing stored, the first update sends
                // directly, `submitToServer` resets the counter, and 0 is stored. The next five
                // updates (stored 0 to 4) go to the database, and the seventh finds 5 stored and
                // sends directly again.
                levelFlag++;
                // Having no stored value means no update has been counted yet, or the store was
                // cleared, so the first role info is sent immediately.
                if (getLevelFlag() == -1) {
                    submitToServer(uid, username, serverId, roleName, roleLevel);
                } else if (getLevelFlag() == 5) {
                    submitToServer(uid, username, serverId, roleName, roleLevel);
                } else {
                    // Buffered updates are saved with the current time in milliseconds as a
                    // string, and are later sent by the timer or by `exitSubmitData`.
                    RoleInfo info = new RoleInfo();
                    info.setRoleLevel(roleLevel);
                    info.setUid(uid);
                    info.setUsername(username);
                    info.setServerId(serverId);
                    info.setRoleName(roleName);
                    info.setTime(System.currentTimeMillis() + "");
                    submitToDb(info);
                }
                // This must run after the branch: after a direct send it stores the reset 0, and
                // otherwise it stores the increased count for the next call's check.
                LocalStore.put("level_flag", levelFlag);
                break;
            // 角色信息统计
            case E_TPARTY:
                // The third-party and global scenarios send every role update straight away; only
                // `E_7477_MGAME` buffers them.
                ReportApi.getInstance().reportRoleLevel(mAnalyConfig.mAppID, mAnalyConfig.mTGkey,
                        uid,
                        username,
                        serverId,
                        roleName,
                        roleLevel);
                break;
            case E_7477_H5GAME:
                break;
            // 角色信息统计
            case E_GLOBAL:
                // Only the global reporter receives `roleId` and the cached IP.
                AnalyticsReporter.getInstance().reportRoleInfo(mAnalyConfig, uid, username, serverId, roleId, roleName, roleLevel, ip);
                break;
            default:
                break;
        }
    }


    /**
     * 充值统计
     */
    public static void onPayment(String uid, String username, String orderId, String productId, String payMoney, String currencyCode, String roleId, String serverId) {
        if (checkConfig()) {
            return;
        }

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // The `E_7477_MGAME` payment report leaves out the product, currency and role
                // fields; the global report below sends all of them.
                ReportSender.getInstance().reportPayment(mAnalyConfig, uuid, uid, username, orderId, payMoney, oaid);
                break;
            case E_TPARTY:
                ReportApi.getInstance().reportPayment(mAnalyConfig.mAppID,
                        mAnalyConfig.mTGkey,
                        uuid,
                        mAnalyConfig.mChannelID,
                        uid,
                        username,
                        orderId,
                        payMoney);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                // Passes every payment argument through unchanged, together with the IP cached by
                // `basicStatistics`.
                AnalyticsReporter.getInstance().reportPay(mAnalyConfig, uuid, uid, username, orderId, productId, payMoney, currencyCode, roleId, serverId, ip);
                break;
            default:
                break;
        }
    }

    /**
     * 版本信息统计
     *
     * @param versionCode 版本号
     * @param versionName 版本名
     */
    public static void versionInfo(int versionCode, String versionName) {
        if (checkConfig()) {
            return;
        }

        // Reports the version values that the caller passes in, not this agent's `VERSION_CODE`
        // and `VERSION_NAME`.
        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = CacheStore.getString(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Only `E_7477_MGAME` and `E_GLOBAL` report versions; the OAID goes to the first
                // one and the IP to the second.
                ReportSender.getInstance().reportSdkIndex(mAnalyConfig, uuid, versionCode, versionName, oaid);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyticsReporter.getInstance().reportSdkIndex(mAnalyConfig, uuid, versionCode, versionName, ip);
                break;
            default:
                break;
        }

    }


}
