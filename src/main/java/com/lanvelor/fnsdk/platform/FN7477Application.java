/*
 * Hooks SDK7477 into application start: onCreate fills AppInitParams with the GDT action-set id
 * and key from FNConfig7477RealName, then passes them with the Application to onApplicationCreate.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Application;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.bean.AppInitParams;

public class FN7477Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitParams appInitParams = new AppInitParams();
        //接入广点通
        appInitParams.setGDTUserActionSetID(FNConfig7477RealName.userActionSetID);
        appInitParams.setGDTAppKey(FNConfig7477RealName.appSecretKey);
        SDK7477.getInstance().onApplicationCreate(this, appInitParams);
    }
}
