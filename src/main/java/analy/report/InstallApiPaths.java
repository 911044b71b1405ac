package analy.report;

import sdk.config.UrlConfig;

/**
 * Install API 路径定义
 */
public interface InstallApiPaths {
    // 基础URL路径
    String baseUrl = UrlConfig.getH5TjUrl();

    // 安装上报 - h5tj路径
    String installUrl = baseUrl + "user/install";
}
