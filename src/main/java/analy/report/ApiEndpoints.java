/*
 * Holds the report endpoint URLs used by ReportApi, each formed by appending a path to the base
 * URL that UrlConfig supplies once, when the interface's constants initialize.
 */
package analy.report;

import sdk.config.UrlConfig;

public interface ApiEndpoints {

    String baseUrl = UrlConfig.getMcvThirdUrl();

    String installUrl = buildInstallUrl();

    private static String buildInstallUrl() {
        return baseUrl + "user/install";
    }

    String loginUrl = baseUrl + "user/login";

    String logoutUrl = baseUrl + "user/logout";

    String payUrl = baseUrl + "pay/paylog";

    String roleInfoUrl = baseUrl + "user/roleinfo_v1";

    String sdkIndexUrl = baseUrl + "index/sdk";
}
