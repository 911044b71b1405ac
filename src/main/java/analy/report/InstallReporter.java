/*
 * Sends a signed install report to the h5tj install endpoint, separately from AnalyticsReporter.
 * reportInstall takes its app ID, key and channel as plain arguments instead of an AnalyConfig. It
 * builds and signs the map and hands it to sendRequest, which POSTs it and only logs the outcome.
 */
package analy.report;

import com.lanrenia.sdk.analy.data.model.BaseModel;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;

import java.util.HashMap;
import java.util.Map;

import cps.sdk.core.net.HttpClient;
import cps.sdk.core.net.ResponseCallback;
import cps.sdk.core.util.AnalyLog;
import net.jalvovia.util.SignUtil;

/**
 * 安装上报专用类
 */
public class InstallReporter {
    public static InstallReporter instance;

    /**
     * Uses the same lazily created, double-checked singleton as AnalyticsReporter.
     */
    public static InstallReporter getInstance() {
        if (instance == null) {
            synchronized (InstallReporter.class) {
                if (instance == null) {
                    instance = new InstallReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 发送请求到指定URL
     */
    public void sendRequest(String url, Map<String, String> params) {
        HttpClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                BaseModel responseModel = EmptyInfo.parse((String) response);
                if (responseModel.getCode() == 200) {
                    AnalyLog.info(tag + " collection success");
                } else if (responseModel.getCode() == -103) {
                    AnalyLog.info(responseModel.getMessage());
                } else {
                    // Other codes are logged with the server message only, without the URL.
                    AnalyLog.warn(responseModel.getMessage());
                }
            }
            @Override
            public void onFailure(String tag, Throwable throwable) {
                // A failed install report is only logged. Nothing is cached, so it is not sent
                // again later.
                AnalyLog.error(tag, throwable);
            }
        });
    }

    /**
     * 安装上报
     * @param gid 游戏ID
     * @param tgKey 签名密钥
     * @param device 设备信息
     * @param channel 渠道号
     * @param imei IMEI设备号
     * @param mac MAC地址
     * @param androidId Android ID
     * @param oaid OAID
     */
    public void reportInstall(String gid, String tgKey, String device, String channel,
                             String imei, String mac, String androidId, String oaid) {
        // Unlike AnalyticsReporter.reportInstall, this map also carries oaid and goes to
        // InstallApiPaths instead of ApiPaths.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);                    // 游戏ID
        params.put("device", device);              // 设备信息
        params.put("channel", channel);            // 渠道号
        params.put("os", "android");               // 操作系统
        params.put("imei", imei);        // 国际移动设备身份码
        params.put("mac", mac);          // MAC地址
        params.put("androidid", androidId); // Android设备ID
        // time is the last field included in the signature. oaid is put after signing, so it is
        // sent but not covered by sign.
        params.put("time", String.valueOf(System.currentTimeMillis())); // 当前时间（毫秒）
        
        // 生成签名
        params.put("sign", SignUtil.sign(params, tgKey));
        // 添加OAID参数
        params.put("oaid", oaid);
        
        // 发送安装上报请求
        sendRequest(InstallApiPaths.installUrl, params);
    }
}
