package analy.report;

import sdk.config.UrlConfig;

/**
 * MTJ API 路径定义
 */
public interface LegacyApiPaths {
    // 基础URL路径 - 使用MTJ路径
    String baseUrl = UrlConfig.getMtjUrl();

    // 安装上报 - MTJ路径
    String installUrl = baseUrl + "user/install";

    // 注册上报 - MTJ路径
    String registerUrl = baseUrl + "user/register";

    // 登录上报 - MTJ路径
    String loginUrl = baseUrl + "user/login";

    // 试玩上报 - MTJ路径
    String tryPlayUrl = baseUrl + "user/tryplay";

    // 登出上报 - MTJ路径
    String logoutUrl = baseUrl + "user/logout";

    // 支付上报 - MTJ路径
    String payLogUrl = baseUrl + "pay/paylog";

    // 角色信息上报 - MTJ路径
    String roleInfoV1Url = baseUrl + "user/roleinfo_v1";

    // 登录试玩上报 - MTJ路径
    String loginTrialUrl = baseUrl + "user/login_trial";

    // SDK索引上报 - MTJ路径
    String sdkIndexUrl = baseUrl + "index/sdk";

    // 手机号登录上报 - MTJ路径
    String phoneLoginUrl = baseUrl + "user/phoneLogin";
}
