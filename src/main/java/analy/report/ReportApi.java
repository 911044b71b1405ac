/*
 * Sends reports with no retry: each method fills a parameter map, signs it with the
 * caller-supplied key through SignUtil, and posts it to an ApiEndpoints URL through sendRequest.
 * Replies are parsed and logged; failed posts are logged and dropped, with nothing cached. The
 * caller passes gid and key directly instead of a config object, and no OAID or device-model
 * fields are added, so apart from the role in reportRoleLevel every field sent is covered by the
 * sign.
 */
package analy.report;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.BaseModel;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;

import cps.sdk.core.net.HttpClient;
import cps.sdk.core.net.ResponseCallback;
import cps.sdk.core.util.AnalyLog;
import net.jalvovia.util.SignUtil;
import cps.sdk.core.net.ParamEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * the report api for SDK. report user's action
 */
public class ReportApi {

    /**
     * Lazily created shared instance; public and not final, so other code can read or replace it
     * directly.
     */
    public static ReportApi instance;

    /**
     * The null check is repeated inside the lock on ReportApi.class so a thread that waited for
     * the lock does not create a second instance once another thread has set one.
     */
    public static ReportApi getInstance() {
        if (instance == null) {
            synchronized (ReportApi.class) {
                if (instance == null) {
                    instance = new ReportApi();
                }
            }
        }
        return instance;
    }

    /**
     * report the sdk install
     *
     * @param gid           game id
     * @param key           game report key
     * @param device        device id
     * @param channel       channel id
     * @param imei          device imei
     * @param mac           device wifi mac
     * @param android_id    device android id
     */
    public void reportInstall(String gid, String key, String device, String channel, String imei, String mac, String android_id) {
        // All eight fields, including time, are set before signing, so sign covers the whole
        // request; a field added after the sign put would go out unsigned.
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);// 游戏id
        param.put("device", device);// 设备id
        param.put("channel", channel);// 分包渠道id
        param.put("os", "android");// 系统
        param.put("imei", imei);// 设备硬件码
        param.put("mac", mac);// 设备mac
        param.put("androidid", android_id);// 设备硬件码
        param.put("time", "" + System.currentTimeMillis());// 时间戳
        // SignUtil.sign sees exactly the keys present at this point; time makes each result differ
        // from call to call.
        param.put("sign", SignUtil.sign(param, key));// 签名
        sendRequest(ApiEndpoints.installUrl, param);
    }

    /**
     * report the sdk version
     *
     * @param gid           game id
     * @param key           game report key
     * @param device        device id
     * @param channel       channel id
     * @param versionCode   sdk version code
     * @param versionName   sdk version name
     */
    public void reportSdkVersion(String gid, String key, String device, String channel, int versionCode, String versionName) {
        // Keys differ from ReportSender.reportSdkIndex: versionCode, versionName, cpsCode and
        // cpsName here, and the device id under "device" rather than "device_uuid".
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);// 游戏id
        param.put("device", device);// 设备id
        param.put("channel", channel);// 分包渠道id
        param.put("versionCode", "" + versionCode);// SDK versionCode
        param.put("versionName", versionName);// SDK versionName
        // cpsCode and cpsName are AnalyAgent's own version, not taken from the arguments, and they
        // are part of the signed set.
        param.put("cpsCode", "" + AnalyAgent.VERSION_CODE);// CPS versionCode
        param.put("cpsName", AnalyAgent.VERSION_NAME);// CPS versionName
        param.put("os", "android");// 系统
        param.put("time", "" + System.currentTimeMillis());// 时间戳
        param.put("sign", SignUtil.sign(param, key));// 签名
        sendRequest(ApiEndpoints.sdkIndexUrl, param);
    }

    /**
     * report role info
     *
     * @param gid       game id
     * @param key       game report key
     * @param uid       uid
     * @param cuid      cuid
     * @param sid       sid
     * @param role      role
     * @param grade     role grade
     */
    public void reportRoleLevel(String gid, String key, String uid, String cuid, String sid, String role, String grade) {
        // No channel, device or os key is sent; cuid takes the place that username has in
        // ReportSender.
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);// 游戏id
        param.put("uid", uid);
        param.put("cuid", cuid);
        param.put("sid", sid);
        param.put("level", grade);// level
        param.put("time", "" + System.currentTimeMillis());// 时间戳
        param.put("sign", SignUtil.sign(param, key));// 签名
        // Put after signing and encoded with ParamEncoder, so the role value has no effect on
        // sign.
        param.put("role", ParamEncoder.encode(role));// 角色名

        sendRequest(ApiEndpoints.roleInfoUrl, param);
    }

    /**
     * report the pay info
     *
     * @param gid      game id
     * @param key      game report key
     * @param device   device id
     * @param channel  channel id
     * @param uid      uid
     * @param cuid     cuid
     * @param orderid  orderid
     * @param paymoney payment amount
     */
    public void reportPayment(String gid, String key, String device, String channel, String uid, String cuid, String orderid, String paymoney) {
        // No "os" key; signed keys are gid, uid, cuid, orderid, paymoney, channel, device and
        // time, and paymoney is sent exactly as passed.
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);// 游戏id
        param.put("uid", uid);
        param.put("cuid", cuid);
        param.put("orderid", orderid);// 游戏订单id
        param.put("paymoney", paymoney);// 订单金额
        param.put("channel", channel);// 分包渠道id
        param.put("device", device);// 设备id
        // Number-then-"" concatenation gives the same decimal string as the ""-first form used
        // elsewhere.
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", SignUtil.sign(param, key));
        sendRequest(ApiEndpoints.payUrl, param);
    }

    /**
     * reportLogin
     *
     * @param gid     game id
     * @param key     game report key
     * @param device  device id
     * @param channel channel id
     * @param uid     uid
     * @param cuid    cuid
     */
    public void reportLogin(String gid, String key, String device, String channel, String uid, String cuid) {
        // Signed keys are gid, device, channel, os, uid, cuid and time.
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);// 游戏id
        param.put("device", device);// 设备id
        param.put("channel", channel);// 分包渠道id
        param.put("os", "android");// 系统
        param.put("uid", uid);
        param.put("cuid", cuid);
        param.put("time", "" + System.currentTimeMillis());// 时间戳
        param.put("sign", SignUtil.sign(param, key));// 签名
        sendRequest(ApiEndpoints.loginUrl, param);
    }

    /**
     * report logout
     *
     * @param gid     game id
     * @param key     game report key
     * @param device  device id
     * @param channel channel id
     * @param uid     uid
     * @param cuid    cuid
     */
    public void reportLogout(String gid, String key, String device, String channel, String uid, String cuid) {
        // Same as reportLogin without the "os" key; signed keys are gid, uid, cuid, device,
        // channel and time.
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);// 游戏id
        param.put("uid", uid);
        param.put("cuid", cuid);
        param.put("device", device);// 设备Id
        param.put("channel", channel);// 渠道id
        param.put("time", "" + System.currentTimeMillis());// 时间戳
        param.put("sign", SignUtil.sign(param, key));// 签名
        sendRequest(ApiEndpoints.logoutUrl, param);
    }


    /**
     * request send
     *
     * @param url   url
     * @param param parameter
     */
    public void sendRequest(String url, Map<String, String> param) {
        // The body is cast to String before parsing, so HttpClient must deliver a String; code 200
        // and -103 are logged at info level, any other code as a warning.
        HttpClient.post(url, param, new ResponseCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                final BaseModel responseData = EmptyInfo.parse((String) response);
                if (responseData.getCode() == 200) {
                    AnalyLog.info(tag + " collection success");
                } else if (responseData.getCode() == -103) {
                    AnalyLog.info(responseData.getMessage());
                } else {
                    AnalyLog.warn(responseData.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable throwable) {
                // Failures are only logged; the map is not kept, so the report is lost.
                AnalyLog.error(tag, throwable);
            }
        });
    }
}
