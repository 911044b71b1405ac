/*
 * Holds the two values initGdt passes to GDTAction.init, the user action set ID and the app key;
 * both stay null until a setter or the public field assigns them.
 */
package com.lanrenia.sdk.api.bean;

public class AppInitParams {

    public String GDTAppKey;//广点通初始化Key
    public String GDTUserActionSetID;//广点通初始化ID


    /**
     * 广点通初始化Key
     */
    public String getGDTAppKey() {
        return GDTAppKey;
    }

    public void setGDTAppKey(String GDTAppKey) {
        this.GDTAppKey = GDTAppKey;
    }

    /**
     * 广点通初始化ID
     */
    public String getGDTUserActionSetID() {
        return GDTUserActionSetID;
    }

    public void setGDTUserActionSetID(String GDTUserActionSetID) {
        this.GDTUserActionSetID = GDTUserActionSetID;
    }
}
