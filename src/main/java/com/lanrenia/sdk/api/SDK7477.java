/*
 * The SDK's public entry point. One shared instance hands every call from the game (or the FN
 * adapter) to the bridge, which runs the SDK's own init, login, pay and lifecycle code.
 */
package com.lanrenia.sdk.api;

import android.app.Activity;
import android.app.Application;

import com.lanrenia.sdk.api.bean.AppInitParams;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.InitParams;
import com.lanrenia.sdk.api.bean.OrderInfo;

import sdk.bridge.BaseSdkBridge;
import sdk.bridge.DefaultSdkBridge;

public class SDK7477 {

    private static volatile SDK7477 instance;

    private final BaseSdkBridge bridge = new DefaultSdkBridge();

    public static SDK7477 getInstance() {
        if (instance == null) {
            synchronized (SDK7477.class) {
                if (instance == null) {
                    instance = new SDK7477();
                }
            }
        }
        return instance;
    }

    public void onApplicationCreate(Application application, AppInitParams params) {
        bridge.onAppInit(application, params);
    }

    public void init(Activity activity, InitParams params) {
        bridge.init(activity, params);
    }

    public void login(Activity activity) {
        bridge.login(activity);
    }

    public void logout(Activity activity) {
        bridge.logout(activity);
    }

    public void pay(Activity activity, GameRoleInfo roleInfo, OrderInfo orderInfo) {
        bridge.pay(activity, roleInfo, orderInfo);
    }

    public void exit(Activity activity) {
        bridge.exit(activity);
    }

    public void reportRoleData(Activity activity, GameRoleInfo roleInfo) {
        bridge.submitRoleInfo(activity, roleInfo);
    }

    // The lifecycle calls may come before init has given the caller an Activity; they are skipped
    // then.
    public void onResume(Activity activity) {
        if (activity != null) {
            bridge.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activity != null) {
            bridge.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activity != null) {
            bridge.onStop(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
