/*
 * Holds the static strings read by FNAdapter7477RealName and FN7477Application: the FN game and
 * platform ids copied into FNConfig, the app id, key, tags and name/id pairs passed to InitParams,
 * and the GDT pair given to AppInitParams.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig7477RealName {
    //飞鸟参数
    public static String fn_gameId       = "YOUR_FN_GAME_ID";
    public static String fn_platformId   = "752";
    public static String fn_platformTag  = "7477";

    //平台SDK参数 appId、appKey
    public static String appId           = "YOUR_APP_ID";
    public static String appKey          = "YOUR_APP_KEY";

    //平台SDK参数 platformTag、tgKey
    public static String platformTag    = "bxmsqjzjaz";
    public static String tgKey          = "YOUR_TG_KEY";
    public static String umengKey       = "YOUR_UMENG_KEY";

    //头条
    public static String touTiaoAppName = "bxms2";
    public static String touTiaoAppId   = "YOUR_TOUTIAO_APP_ID";

    //快手
    public static String KS_APPNAME     = "sjqtan";
    public static String KS_APPID       = "YOUR_KS_APP_ID";

    //广点通
    public static String userActionSetID = "YOUR_GDT_USER_ACTION_SET_ID";
    public static String appSecretKey    = "YOUR_GDT_APP_SECRET_KEY";
}
