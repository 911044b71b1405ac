/*
 * Validates the game's init parameters, saves them through AppInfoProvider under fixed keys and
 * opens the SDK's init screen as a fragment inside SDKActivity. init first keeps the context and
 * sets up logging, resources, the HTTP client, the image cache folder and the cached IMEI. It then
 * checks each parameter, reporting any failure to the init notifier before throwing it. Once the
 * values are saved, it schedules the init screen on the main looper, asks OaidProvider for the
 * OAID and restores the saved online time into the user manager. The shared singleton keeps the
 * context and handler for later callers.
 */
package sdk.core;

import sdk.error.SdkErrorException;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.device.oaid.OaidCallback;
import app.device.oaid.OaidProvider;
import app.sdk.core.util.DeviceUtil;
import app.sdk.core.util.ImageUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import app.game.sdk.util.ActivityLauncher;
import net.jalvovia.HttpClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.InitParams;
import com.lanrenia.sdk.ui.SDKActivity;

import java.io.File;

/**
 * SDK初始化器
 */
public class SdkInitializer {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking there cannot publish a
     * half-built object to another thread.
     */
    public static volatile SdkInitializer instance;

    /**
     * Checks instance once without the lock for the common fast path and again inside the lock, so
     * two threads racing on first use still create only one SdkInitializer.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Set by init from its argument before any parameter check, so it keeps the context even when
     * init later throws; it stays null until init is called with a non-null context.
     */
    public Context appContext;
    /**
     * Replaced by a new main-looper Handler on every showInitFragment call.
     */
    public Handler mainHandler;

    /**
     * The null-context check comes before initLibraries because every library setup uses the
     * context, and the libraries are set up before the parameter checks so logging and resources
     * work even when a check fails. Each failure goes to the init notifier's onFailed and is then
     * thrown as SdkErrorException, so the caller sees it both ways. Success is not reported here;
     * notifySuccess does that separately.
     */
    public void init(Context context, InitParams initParams) {
        // Checked first, since every other failure below is told to this notifier; this one throws
        // without calling onFailed, since there is no notifier to tell.
        if (SDK7477Notifier.getInstance().getInitNotifier() == null) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_NOTIFIER_BE_NULL);
            throw e;
        }
        if (context == null) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_CONTEXT_BE_NULL);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }

        appContext = context;

        // 初始化各个模块
        initLibraries(context);

        if (initParams == null) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_BE_NULL);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        // A space anywhere in any of the eight values fails init with a field-specific code,
        // checked in the order appid, appkey, platform, tgkey, TT id, TT name, KS id, KS name, so
        // only the first bad field is reported; an appid of "12 34" stops at
        // INIT_PARAMS_APPID_ERROR without looking at the rest.
        if (initParams.getAppID().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_APPID_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getAppKey().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_APPKEY_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getPlatform().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_PLATFORM_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getTgKey().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_TGKEY_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getTTAppId().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_TTAPPID_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getTTAppName().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_TTAPPNAME_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getKSAppId().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_KSAPPID_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        if (initParams.getKSAppName().contains(" ")) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_KSAPPNAME_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        // An empty value contains no space, so it passes the checks above and is caught here with
        // the single generic INIT_PARAMS_ERROR instead of a field-specific code.
        if (TextUtils.isEmpty(initParams.getAppID()) || TextUtils.isEmpty(initParams.getAppKey())
                || TextUtils.isEmpty(initParams.getPlatform()) || TextUtils.isEmpty(initParams.getTgKey())
                || TextUtils.isEmpty(initParams.getTTAppName()) || TextUtils.isEmpty(initParams.getTTAppId())
                || TextUtils.isEmpty(initParams.getKSAppName()) || TextUtils.isEmpty(initParams.getKSAppId())) {
            SdkErrorException e = new SdkErrorException(SdkErrorException.ErrorCode.INIT_PARAMS_ERROR);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(e);
            throw e;
        }
        // getAppId, getTgKey and PayLauncher's web payment read these keys back, so renaming a key
        // means changing its readers too.
        AppInfoProvider.put(context, "7477_appid", initParams.getAppID());
        AppInfoProvider.put(context, "7477_appkey", initParams.getAppKey());
        AppInfoProvider.put(context, "7477_platform", initParams.getPlatform());
        AppInfoProvider.put(context, "7477_tgkey", initParams.getTgKey());
        AppInfoProvider.put(context, "7477_TTAppName", initParams.getTTAppName());
        AppInfoProvider.put(context, "7477_TTAppId", initParams.getTTAppId());
        AppInfoProvider.put(context, "7477_KSAppName", initParams.getKSAppName());
        AppInfoProvider.put(context, "7477_KSAppId", initParams.getKSAppId());

        // Reached only after every check passes, so the init screen never opens for rejected
        // parameters.
        showInitFragment(context);

        // 获取 OAID
        OaidProvider.requestOaid(new OaidCallback() {
            @Override
            public void onResult(OaidCallback.OaidResult result) {
                // Whatever value the callback reports is saved under DEVICE_OAID, using the
                // context passed to init.
                AppInfoProvider.put(context, "DEVICE_OAID", result.value);
            }
        });

        // 恢复上次保存的在线时长
        int savedOnlineTime = AppInfoProvider.getInt(context, "ONLINE_TIME", 0);
        SdkManager.getInstance().setOnlineTime(savedOnlineTime);
    }

    /**
     * Detects a Cocos2d-x app by loading its activity class by name; a missing class throws, which
     * is logged with the NOT_COCOS_CLASS message and turned into false. showInitFragment uses the
     * result to choose its start delay.
     */
    public final boolean isCocosAvailable() {
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            return true;
        } catch (Exception e) {
            LogUtil2.error(
                    new SdkErrorException(SdkErrorException.ErrorCode.NOT_COCOS_CLASS).getMessage()
                            + "->" + e.getMessage());
            return false;
        }
    }

    /**
     * The context argument is unused; this only forwards onSuccess to the init notifier.
     */
    public void notifySuccess(Context context) {
        SDK7477Notifier.getInstance().getInitNotifier().onSuccess();
    }

    /**
     * The launch is posted to the main looper instead of starting SDKActivity directly, so init
     * can be called from another thread. The delay is 3000 ms when Cocos is present and 1 ms
     * otherwise.
     */
    public final void showInitFragment(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        long delay = isCocosAvailable() ? 3000 : 1; // 检测到 Cocos 时延迟 3 秒启动
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632641);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "InitFragment");

                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so it is added when init was given an application
                // context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityLauncher.startWithAnimation(context, intent, ResUtil.getAnim("sdk7477_fade_in"),
                        ResUtil.getAnim("sdk7477_fade_out"));
            }
        }, delay);
    }

    /**
     * Called from initLibraries, so the IMEI is cached even when a parameter check fails
     * afterwards.
     */
    public final void cacheDeviceImei(Context context) {
        AppInfoProvider.put(context, "DEVICE_IMEI", DeviceUtil.getImei(context));
    }

    /**
     * If the lookup throws, the message is logged as a warning and "" is returned instead of
     * letting the exception through.
     */
    public String getAppId(Context context) {
        try {
            return AppInfoProvider.getString(context, "7477_appid");
        } catch (Exception e) {
            LogUtil2.warn(e.getMessage());
        }
        return "";
    }

    /**
     * Same fallback as getAppId, for the value saved as 7477_tgkey.
     */
    public String getTgKey(Context context) {
        try {
            return AppInfoProvider.getString(context, "7477_tgkey");
        } catch (Exception e) {
            LogUtil2.warn(e.getMessage());
        }
        return "";
    }

    // 初始化各个库：日志、资源、网络、图片缓存目录，并缓存设备imei
    public final void initLibraries(Context context) {
        // Logging is set up first so the later steps can log; the same "7477SDK" tag also becomes
        // AppInfoProvider's sdkTag and the root of the image cache folder.
        LogUtil2.setup(false, context, "7477SDK");
        AppInfoProvider.sdkTag = "7477SDK";
        ResUtil.init(context);
        HttpClient.getClient(context);
        // The cache folder is "7477SDK" plus the package name, for example 7477SDK/<package name>,
        // so each app that embeds the SDK gets its own folder.
        ImageUtil.initCacheDir(context,
                "7477SDK" + File.separator + context.getPackageName());

        cacheDeviceImei(context);
    }

    public Context getAppContext() {
        return appContext;
    }
}
