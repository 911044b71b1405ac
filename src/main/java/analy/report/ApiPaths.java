package analy.report;

import sdk.config.UrlConfig;

/**
 * API 路径定义
 */
public interface ApiPaths {
    // 基础URL路径
    String baseUrl = UrlConfig.getOceanUrl();

    // 安装上报
    String installUrl = baseUrl + "user/install";

    // 注册上报
    String registerUrl = baseUrl + "user/register";
    // 登录试玩上报
    String loginTrialUrl = baseUrl + "user/login_trial";

    // 激活上报
    String activeUrl = baseUrl + "user/active";

    // 登录上报
    String loginUrl = baseUrl + "user/login";

    // 登出上报
    String logoutUrl = baseUrl + "user/logout";

    // 支付上报
    String payLogUrl = baseUrl + "pay/paylog";

    // 角色信息上报
    String roleInfoUrl = baseUrl + "user/roleinfo";
    
    // SDK索引信息上报
    String sdkIndexUrl = baseUrl + "index/sdk";
}
