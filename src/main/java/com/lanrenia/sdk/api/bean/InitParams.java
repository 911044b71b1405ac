/*
 * Bundles the SDK app ID and key, platform, tgKey, and the app names and IDs for the Toutiao and
 * Kuaishou SDKs. The one constructor sets all eight and only getters follow, so afterwards a value
 * can change only through the public fields.
 */
package com.lanrenia.sdk.api.bean;

public class InitParams {

    public String appID;//SDK AppID
    public String appKey;//SDK AppKey

    public String platform;

    public String tgKey;

    public String TTAppName;//今日头条AppName
    public String TTAppId;//今日头条AppId

    public String KSAppName;//快手AppName
    public String KSAppId;//快手AppId

    /**
     * The arguments are positional and all are Strings, so swapping the TT and KS pairs, or a name
     * and an ID, still compiles and goes unnoticed.
     */
    public InitParams(String appID, String appKey, String platform, String tgKey, String TTAppName, String TTAppId, String KSAppName, String KSAppId) {
        this.appID = appID;
        this.appKey = appKey;
        this.platform = platform;
        this.tgKey = tgKey;
        this.TTAppName = TTAppName;
        this.TTAppId = TTAppId;
        this.KSAppName = KSAppName;
        this.KSAppId = KSAppId;
    }

    /**
     * SDK AppID
     */
    public String getAppID() {
        return appID;
    }

    /**
     * SDK AppKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 快手AppId
     */
    public String getKSAppId() {
        return KSAppId;
    }

    /**
     * 快手AppName
     */
    public String getKSAppName() {
        return KSAppName;
    }

    /**
     * 平台号
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 今日头条AppId
     */
    public String getTTAppId() {
        return TTAppId;
    }

    /**
     * 今日头条AppName
     */
    public String getTTAppName() {
        return TTAppName;
    }

    public String getTgKey() {
        return tgKey;
    }
}
