/*
 * Sends analytics events (install, register, login, trial login, active, logout, pay, role info,
 * SDK index) to the collection host and retries earlier failures. Each report method builds a flat
 * string map from its arguments plus the AnalyConfig app ID and channel. It stamps the current
 * time, signs the map with the config's TG key and passes it to sendRequest, which POSTs it. A
 * failed POST is encoded and added to those stored in CacheStore. remedyFailedReports later resends
 * each cached register, pay and role-info report by GET and clears each one the server accepts.
 */
package analy.report;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;
import com.lanrenia.sdk.analy.data.model.BaseModel;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;

import java.util.HashMap;
import java.util.Map;

import cps.sdk.core.net.HttpClient;
import cps.sdk.core.net.ParamEncoder;
import cps.sdk.core.net.ResponseCallback;
import cps.sdk.core.util.AnalyLog;
import cps.sdk.core.util.CacheStore;
import net.jalvovia.util.SignUtil;

public class AnalyticsReporter {
    public static AnalyticsReporter instance;

    /**
     * Creates the shared instance lazily. The lock is taken only while the instance is still null,
     * and the second check stops two threads that both saw null from creating two instances.
     */
    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    // 上报登录事件
    public void reportLogin(AnalyConfig config, String device, String userId, String username, String loginType, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", userId);
        params.put("username", username);
        params.put("login_type", loginType);
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature covers every entry put above, including time, so any field added after the
        // sign line travels unsigned.
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.loginUrl, params);
    }

    // 上报激活事件
    public void reportActive(AnalyConfig config, String device, String userId, String username, String activeType, String ip) {
        // Active reports send the device as device_id, where the other events use the key device.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", userId);
        params.put("username", username);
        params.put("active_type", activeType);
        params.put("device_id", device);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.activeUrl, params);
    }

    /**
     * Returns at once and handles the outcome in the callback, so the report methods never learn
     * whether delivery worked.
     */
    public void sendRequest(AnalyConfig config, String url, Map<String, String> params) {
        HttpClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                // The response is cast to String before parsing, and the parsed code decides how
                // the result is logged.
                BaseModel responseModel = EmptyInfo.parse((String) response);

                if (responseModel.getCode() == 200) {
                    AnalyLog.info(tag + " collection success");
                } else if (responseModel.getCode() == -103) {
                    AnalyLog.info(responseModel.getMessage());
                } else {
                    AnalyLog.warn(url + "," + responseModel.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable throwable) {
                // After logging, the params are encoded and cached under the callback tag so a
                // later remedy pass can resend them. remedyFailedReports reads only the entries
                // stored under the register, pay and role-info URLs.
                AnalyLog.error(tag, throwable);
                // 失败的上报先缓存（接在已缓存的之后），之后再补发
                synchronized (AnalyticsReporter.class) {
                    CacheStore.put(config.mCxt, tag, CacheStore.getString(config.mCxt, tag, "") + ParamEncoder.toQueryString(params));
                }
            }
        });
    }

    // 上报安装事件
    public void reportInstall(AnalyConfig config, String device, String imei, String mac, String androidid, String ip) {
        // Install also sends imei, mac and androidid, and all three are inside the signed set.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device", device);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.installUrl, params);
        // Starts the retry pass straight after the new POST. The two run independently, so the
        // install result is not awaited first.
        remedyFailedReports(config);
    }

    // 上报登出事件
    public void reportLogout(AnalyConfig config, String device, String userId, String username, String ip) {
        // Logout sends no os field, so its signed set differs from the login set.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", userId);
        params.put("username", username);
        params.put("device", device);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.logoutUrl, params);
        remedyFailedReports(config);
    }

    // 上报注册事件
    public void reportRegister(AnalyConfig config, String device, String userId, String username, String regType, String area, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", userId);
        params.put("username", username);
        params.put("reg_type", regType);
        params.put("area", area);
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.registerUrl, params);
    }

    // 上报登录试玩事件
    public void reportLoginTrial(AnalyConfig config, String device, String userId, String username, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", userId);
        params.put("username", username);
        // The login type is fixed here instead of taken from the caller, while the endpoint is the
        // trial-login one.
        params.put("login_type", "2");
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.loginTrialUrl, params);
    }

    // 上报支付事件
    public void reportPay(AnalyConfig config, String device, String userId, String username, String orderId,
                        String productId, String paymoney, String currencyCode, String cpRoleId,
                        String sId, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("username", username);
        params.put("gid", config.mAppID);
        params.put("orderid", orderId);
        params.put("paymoney", paymoney);
        params.put("channel", config.mChannelID);
        params.put("device", device);
        params.put("cp_role_id", cpRoleId);
        params.put("product_id", productId);
        params.put("currency_code", currencyCode);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        // sid is put after signing, so it is sent but not covered by the sign value, unlike
        // cp_role_id and the other fields above.
        params.put("sid", sId);

        sendRequest(config, ApiPaths.payLogUrl, params);
        remedyFailedReports(config);
    }

    // 上报角色信息
    public void reportRoleInfo(AnalyConfig config, String userId, String username, String sid,
                              String cpRoleId, String role, String level, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", userId);
        params.put("username", username);
        params.put("sid", sid);
        params.put("cp_role_id", cpRoleId);
        params.put("level", level);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        // role is added after signing and passed through ParamEncoder.encode, so the role string
        // is never part of the signature input.
        params.put("role", ParamEncoder.encode(role));
        sendRequest(config, ApiPaths.roleInfoUrl, params);
        remedyFailedReports(config);
    }
    
    /**
     * 上报SDK索引信息
     * @param config 分析配置
     * @param deviceId 设备ID
     * @param sdkVersionCode SDK版本号
     * @param sdkVersionName SDK版本名
     * @param ip 设备ip
     */
    public void reportSdkIndex(AnalyConfig config, String deviceId, int sdkVersionCode, String sdkVersionName, String ip) {
        // device_uuid carries the device ID, and sdkVersionCode is sent as its decimal string; for
        // example, 35 becomes "35".
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device_uuid", deviceId);
        params.put("sdk_vercode", String.valueOf(sdkVersionCode));
        params.put("sdk_vername", sdkVersionName);
        // Both cpssdk values are AnalyAgent's own version, sent with every index report, regardless
        // of the sdkVersionCode and sdkVersionName arguments.
        params.put("cpssdk_vercode", String.valueOf(AnalyAgent.VERSION_CODE));
        params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendRequest(config, ApiPaths.sdkIndexUrl, params);
    }

    /**
     * 修复失败的上报数据
     * 
     * @param config Analytics configuration
     */
    public void remedyFailedReports(AnalyConfig config) {
        // Only these three endpoints are retried. Cache entries under any other key are left
        // untouched by this method.
        Map<String, String> pendingReports = new HashMap<>();
        String registerData = CacheStore.getString(config.mCxt, ApiPaths.registerUrl, "");
        pendingReports.put(ApiPaths.registerUrl, registerData);
        String payData = CacheStore.getString(config.mCxt, ApiPaths.payLogUrl, "");
        pendingReports.put(ApiPaths.payLogUrl, payData);
        String roleData = CacheStore.getString(config.mCxt, ApiPaths.roleInfoUrl, "");
        pendingReports.put(ApiPaths.roleInfoUrl, roleData);

        for (Map.Entry<String, String> entry : pendingReports.entrySet()) {
            final String reportEndpoint = entry.getKey();
            final String encodedData = entry.getValue();
            // A missing entry comes back as the empty default and is skipped. For example, with no
            // register or role data and pay data present, the loop sends GETs only to the pay URL,
            // one per stored report.
            if (TextUtils.isEmpty(encodedData)) {
                continue;
            }
            // Each cached report is one query string starting with "?"; each is resent on its own.
            for (final String query : encodedData.split("(?=\\?)")) {
                // The stored text is appended straight to the endpoint, and no separator is added
                // here.
                HttpClient.get(reportEndpoint + query, new ResponseCallback() {
                    @Override
                    public void onSuccess(String tag, Object response) {
                        BaseModel responseModel = EmptyInfo.parse((String) response);

                        if (responseModel.getCode() == 200) {
                            AnalyLog.info(reportEndpoint + " remedy success");
                            // Only a 200 removes the report, and only this one. Any other code keeps
                            // it, so the same data is sent again on the next pass.
                            synchronized (AnalyticsReporter.class) {
                                CacheStore.put(config.mCxt, reportEndpoint, CacheStore.getString(config.mCxt, reportEndpoint, "").replace(query, ""));
                            }
                        } else {
                            AnalyLog.warn(responseModel.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable error) {
                        // A transport failure also leaves the cache entry in place for the next pass.
                        AnalyLog.error(tag, error);
                    }
                });
            }
        }
    }
}
