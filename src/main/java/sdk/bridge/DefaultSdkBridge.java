/*
 * Implements the bridge by forwarding each call to the SDK's manager singletons and the analytics
 * helper. login, logout, onStop, onPause, onResume and the float-ball helpers cast the Context to
 * Activity, so they need an Activity. logout and submitRoleInfo require a logged-in user and show
 * a toast otherwise. onResume shows the floating ball only when logged in, while onPause and
 * onStop remove it. exit asks for confirmation in a dialog before notifying listeners and ending
 * the process.
 */
package sdk.bridge;

import sdk.core.FloatBallManager;
import sdk.core.LoginManager;
import sdk.core.PayLauncher;
import sdk.core.SdkInitializer;
import app.sdk.core.manager.SdkManager;
import sdk.ui.dialog.DialogManager;
import sdk.ui.dialog.MessageDialog;
import app.sdk.core.util.ChannelHelper;
import app.sdk.core.util.ConfigKeys;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ToastUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.AppInitParams;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.InitParams;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.helper.AnalysisHelper;

/**
 * 默认的SDK中桥方法实现
 */
public class DefaultSdkBridge extends BaseSdkBridge {

    @Override
    public void init(Context context, InitParams initParams) {
        SdkInitializer.getInstance().init(context,initParams);
    }

    @Override
    public void login(Context context) {
        // A Context that is not an Activity throws ClassCastException here.
        LoginManager.getInstance().login((Activity) context);
    }

    @Override
    public void logout(Context context) {
        if (!SdkManager.getInstance().isLoggedIn()){
            ToastUtil.show(context, "用户未登录");
            return;
        }
        // Listeners hear of the logout before the login screen is shown again.
        SDK7477Notifier.getInstance().getLogoutNotifier().onSuccess();
        LoginManager.getInstance().logoutAndShowLogin((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        FloatBallManager.getInstance().detachFloatBall((Activity) context); //移除悬浮球
        // Unlike onPause, stop also records in SdkManager that the ball is no longer shown.
        SdkManager.getInstance().setFloatBallShown(false);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        AnalysisHelper.getInstance().onPause(context);
        hideFloatWindow(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        AnalysisHelper.getInstance().onResume(context);
        if(SdkManager.getInstance().isLoggedIn()){
            showFloatWindow(context);
        }
    }

    public void hideFloatWindow(Context context) {
        FloatBallManager.getInstance().removeFloatBall((Activity) context); //移除悬浮球
    }

    public void showFloatWindow(Context context) {
        FloatBallManager.getInstance().showFloatBall((Activity) context); //显示悬浮球
    }

    @Override
    public void pay(Context context, GameRoleInfo gameRoleInfo, OrderInfo orderInfo) {
        PayLauncher.getInstance().pay(context, gameRoleInfo, orderInfo);
    }

    @Override
    public void exit(final Context context) {
        // onClose reports a cancel to the exit notifier. onAgain reports success, records the exit
        // with analytics and then leaves the app.
        DialogManager.getInstance().showMessageDialog(context, "退出游戏", "您确定要退出？", true, true, "确定退出", "返回游戏", new MessageDialog.MessageDialogCallback() {
            @Override
            public void onClose() {
                try {
                    SDK7477Notifier.getInstance().getExitNotifier().onCancel();
                } catch (NullPointerException n){
                    n.printStackTrace();
                }
            }
            @Override
            public void onAgain() {
                try {
                    SDK7477Notifier.getInstance().getExitNotifier().onSuccess();
                } catch (NullPointerException n){
                    n.printStackTrace();
                }
                // 退出游戏
                AnalysisHelper.getInstance().onExit(context,SdkManager.getInstance().getUserInfo().getUid(),SdkManager.getInstance().getUserInfo().getUsername());
                //退出
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK allows starting the home activity from a Context that is not an
                    // Activity. The home screen is requested before System.exit(0) ends the
                    // process.
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startMain);
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void submitRoleInfo(Context context, GameRoleInfo gameRoleInfo) {
        if(!SdkManager.getInstance().isLoggedIn()){
            ToastUtil.show(context, "用户未登录");
            return;
        }
        LogUtil2.info("角色信息上报"+gameRoleInfo.toString());
        // 角色信息上报
        AnalysisHelper.getInstance().onRoleInfoChange(context,SdkManager.getInstance().getUserInfo().getUid(),
                SdkManager.getInstance().getUserInfo().getUsername(),
                gameRoleInfo.getServerID(),
                gameRoleInfo.getGameRoleID(),
                gameRoleInfo.getGameRoleName(),
                gameRoleInfo.getGameRoleLevel(),
                "");
    }

    @Override
    public void onAppInit(Application application, AppInitParams params) {
        // The three tags are tested independently, so more than one flag can be set. This method
        // only ever sets them to true.
        if (ChannelHelper.getChannelName(application).contains(ConfigKeys.PRIMARY_CHANNEL_TAG)){
            SdkManager.getInstance().setPrimaryChannel(true);
        }
        if (ChannelHelper.getChannelName(application).contains(ConfigKeys.SECONDARY_CHANNEL_TAG)){
            SdkManager.getInstance().setSecondaryChannel(true);
        }
        if (ChannelHelper.getChannelName(application).contains(ConfigKeys.EXTRA_CHANNEL_TAG)){
            SdkManager.getInstance().setExtraChannel(true);
        }
        AnalysisHelper.getInstance().initGdt(application,params);
    }


    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        AnalysisHelper.getInstance().initAdChannels(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AnalysisHelper.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
