package sdk.bridge;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanrenia.sdk.api.bean.AppInitParams;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.InitParams;
import com.lanrenia.sdk.api.bean.OrderInfo;

/**
 * SDK调用的桥接类
 */
public abstract class BaseSdkBridge implements SdkCallbacks{

    /**
     * 初始化SDK
     */
    public abstract void init(Context context, InitParams initParams);

    /**
     * 登录
     */
    public abstract void login(Context context);

    /**
     * 登出
     */
    public abstract void logout(Context context);

    /**
     * SDK的生命周期,停止
     */
    public void onStop(Context context){

    }
    /**
     * SDK的生命周期,继续
     */
    public void onResume(Context context){

    }

    /**
     * SDK的生命周期,暂停
     */
    public void onPause(Context context){

    }
    /**
     * 支付方法
     */
    public abstract void pay(Context context, GameRoleInfo gameRoleInfo, OrderInfo orderInfo);
    /**
     * 退出SDK
     */
    public abstract void exit(Context context);
    /**
     * 上传玩家数据
     */
    public abstract void submitRoleInfo(Context context, GameRoleInfo gameRoleInfo);

    /**
     * Application初始化时调用
     */
    public abstract void onAppInit(Application application, AppInitParams params);

    /**
     * Activity周期Create
     */
    public abstract void onCreate(Context context, Bundle savedInstanceState);

    /**
     * 权限请求结果回调
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
