/*
 * Builds signed analytics reports for install, login, payment, role level and other account
 * events, posts them through HttpClient, and keeps a retry cache for posts that fail. Every public
 * report method fills a parameter map, signs the fields present at that point with the config's
 * mTGkey, adds OAID and device fields after signing, then calls sendRequest and finally
 * resendCachedReports. sendRequest adds the query-string form of a failed report to those kept in
 * CacheStore under the callback tag. resendCachedReports reads the cached entry of each known
 * endpoint URL, replays each report in it with a GET and removes a report only after a 200 reply. The AnalyAgent.AnalyConfig passed
 * in supplies the app id, channel id, signing key and Context for every call.
 */
package analy.report;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.BaseModel;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;

import cps.sdk.core.net.HttpClient;
import cps.sdk.core.net.ParamEncoder;
import cps.sdk.core.net.ResponseCallback;
import cps.sdk.core.util.AnalyLog;
import cps.sdk.core.util.CacheStore;
import cps.sdk.core.util.CpsInitializer;
import cps.sdk.core.util.DeviceIdentifiers;
import net.jalvovia.util.SignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReportSender {

    /**
     * Lazily created shared instance; it is public and not final, so other code can read or
     * replace it directly.
     */
    public static ReportSender instance;

    /**
     * Creates the shared sender on first use; the null check is repeated inside the lock on
     * ReportSender.class so a thread that waited for the lock does not build a second instance
     * after another thread already set one.
     */
    public static ReportSender getInstance() {
        if (instance == null) {
            synchronized (ReportSender.class) {
                if (instance == null) {
                    instance = new ReportSender();
                }
            }
        }
        return instance;
    }

    /**
     * Reports an install with the raw identifiers given by the caller. The signature covers only
     * the eight keys set before it (gid, channel, device, os, imei, mac, androidid, time); oaid
     * and the six device fields added afterwards are sent but not signed.
     */
    public void reportInstall(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String imei,
            String mac,
            String androidID,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("device", device);
        requestParams.put("os", "android");
        requestParams.put("imei", imei);
        requestParams.put("mac", mac);
        requestParams.put("androidid", androidID);
        // Epoch milliseconds, made a decimal string by concatenation with ""; because time is in
        // the signed set, two otherwise identical calls still produce different sign values.
        requestParams.put("time", "" + System.currentTimeMillis());
        // Must stay after every field meant to be signed and before those that are not; moving a
        // put across this call changes which keys SignUtil sees and so changes the sign value.
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        // Booleans become the strings "true" or "false" through concatenation; the same applies to
        // isEmulator below.
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        // This URL is also one of the keys resendCachedReports looks up in CacheStore, so a failed
        // install is replayed only if the tag HttpClient hands to onFailure equals this URL.
        sendRequest(agentConfig, LegacyApiPaths.installUrl, requestParams);

        // Every report call also replays whatever earlier failures are cached, so retries happen
        // only when some new report is made.
        resendCachedReports(agentConfig);
    }

    /**
     * Unlike the other reports this one carries no channel and no device id. Signed keys are gid,
     * uid, username, sid, level and time; roleGrade is sent under the key "level".
     */
    public void reportRoleLevel(
            AnalyAgent.AnalyConfig agentConfig,
            String uid,
            String username,
            String sid,
            String roleName,
            String roleGrade,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);// user account
        requestParams.put("sid", sid);
        requestParams.put("level", roleGrade);// role grade
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        // The role is encoded with ParamEncoder and put after signing, so its value has no effect
        // on sign.
        requestParams.put("role", ParamEncoder.encode(roleName));
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.roleInfoV1Url, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Signed keys are gid, channel, uid, username, orderid, paymoney, device and time; there is no
     * "os" key. payMoney goes out exactly as given, with no format or range check here.
     */
    public void reportPayment(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String payOrderID,
            String payMoney,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("orderid", payOrderID);
        requestParams.put("paymoney", payMoney);
        requestParams.put("device", device);
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.payLogUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Posts to LegacyApiPaths.phoneLoginUrl. Signed keys are gid, channel, uid, username, device,
     * os and time.
     */
    public void reportPhoneLogin(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("device", device);
        requestParams.put("os", "android");
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.phoneLoginUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Sends the same parameter set as reportPhoneLogin but to LegacyApiPaths.loginUrl; the target
     * URL is the only difference between the two requests.
     */
    public void reportLogin(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("device", device);
        requestParams.put("os", "android");
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.loginUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Same parameter set as reportPhoneLogin, posted to LegacyApiPaths.registerUrl.
     */
    public void reportRegister(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("device", device);
        requestParams.put("os", "android");
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.registerUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Same parameter set as reportPhoneLogin, posted to LegacyApiPaths.tryPlayUrl.
     */
    public void reportTryPlay(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("device", device);
        requestParams.put("os", "android");
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.tryPlayUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Posts to LegacyApiPaths.logoutUrl and, unlike its siblings, sets no "os" key, so the signed
     * set is gid, channel, uid, username, device and time.
     */
    public void reportLogout(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("device", device);
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.logoutUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Same parameter set as reportPhoneLogin, posted to LegacyApiPaths.loginTrialUrl.
     */
    public void reportLoginTrial(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            String uid,
            String username,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("uid", uid);
        requestParams.put("username", username);
        requestParams.put("device", device);
        requestParams.put("os", "android");
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.loginTrialUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Reports SDK version data; the device id is sent under "device_uuid" and versionCode becomes
     * a decimal string, so 12 is sent as "12". Signed keys are gid, channel, device_uuid,
     * sdk_vercode, sdk_vername, cpssdk_vercode, cpssdk_vername, os and time.
     */
    public void reportSdkIndex(
            AnalyAgent.AnalyConfig agentConfig,
            String device,
            int versionCode,
            String versionName,
            String oaid
    ) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("gid", agentConfig.mAppID);
        requestParams.put("channel", agentConfig.mChannelID);
        requestParams.put("device_uuid", device);
        requestParams.put("sdk_vercode", "" + versionCode);
        requestParams.put("sdk_vername", versionName);
        // Both cpssdk values are AnalyAgent's own version, independent of the arguments, and both
        // are part of the signed set.
        requestParams.put("cpssdk_vercode", "" + AnalyAgent.VERSION_CODE);
        requestParams.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        requestParams.put("os", "android");
        requestParams.put("time", "" + System.currentTimeMillis());
        requestParams.put("sign", SignUtil.sign(requestParams, agentConfig.mTGkey));
        requestParams.put("oaid", oaid);
        requestParams.put("os_version_name", DeviceIdentifiers.getOsVersionName());
        requestParams.put("os_version_code", "" + DeviceIdentifiers.getOsVersionCode());
        requestParams.put("manufacturer", DeviceIdentifiers.getManufacturer());
        requestParams.put("model", DeviceIdentifiers.getModel());
        requestParams.put("isTablet", "" + DeviceIdentifiers.isTablet(agentConfig.mCxt));
        requestParams.put("isEmulator", "" + DeviceIdentifiers.isEmulator(agentConfig.mCxt));
        sendRequest(agentConfig, LegacyApiPaths.sdkIndexUrl, requestParams);

        resendCachedReports(agentConfig);
    }

    /**
     * Posts the map to url. The config and map are final so the anonymous
     * callback can still reach them after this method returns; only onFailure writes to the cache,
     * and a reply with any code, including an error code, is just logged.
     */
    public void sendRequest(
            final AnalyAgent.AnalyConfig agentConfig,
            final String url,
            final Map<String, String> parameters
    ) {
        HttpClient.post(url, parameters, new ResponseCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                CpsInitializer.logInfo("cps----tag-->" + tag + "------response-->" + response.toString());
                // The response is cast to String, so HttpClient must deliver the body as a String
                // here; EmptyInfo.parse turns it into a BaseModel whose code picks the log level
                // below.
                final BaseModel responseData = EmptyInfo.parse((String) response);
                // 200 is logged as collected; -103 is logged at info level with the server message
                // rather than as a warning, and every other code is logged as a warning.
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
                // If getMessage() returns null, string concatenation prints "null" instead of
                // failing.
                CpsInitializer.logError("cps----tag-->" + tag + "------Throwable-->" + throwable.getMessage());
                // After logging, the whole map, including its original time and sign, is saved as
                // a query string under the callback tag; a later replay therefore resends that old
                // timestamp and sign, not fresh ones.
                AnalyLog.error(tag, throwable);
                // keep the failed report so that it can be sent again later, after those kept before
                synchronized (ReportSender.class) {
                    CacheStore.put(agentConfig.mCxt, tag, CacheStore.getString(agentConfig.mCxt, tag, "") + ParamEncoder.toQueryString(parameters));
                }
            }
        });
    }

    // sends again every report cached after a failed upload
    public void resendCachedReports(AnalyAgent.AnalyConfig agentConfig) {

        // Gathers one cached string per endpoint, defaulting to "" when nothing is stored; these
        // ten URLs are the only keys ever replayed, so a failure cached under any other tag is
        // never retried.
        Map<String, String> reportCaches = new HashMap<>();
        reportCaches.put(
                LegacyApiPaths.installUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.installUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.registerUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.registerUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.loginUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.loginUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.tryPlayUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.tryPlayUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.logoutUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.logoutUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.payLogUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.payLogUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.roleInfoV1Url,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.roleInfoV1Url, "")
        );
        reportCaches.put(
                LegacyApiPaths.loginTrialUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.loginTrialUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.sdkIndexUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.sdkIndexUrl, "")
        );
        reportCaches.put(
                LegacyApiPaths.phoneLoginUrl,
                CacheStore.getString(agentConfig.mCxt, LegacyApiPaths.phoneLoginUrl, "")
        );

        // HashMap iteration order is unspecified, so replays go out in no fixed order relative to
        // the events that produced them.
        Set<Map.Entry<String, String>> entries = reportCaches.entrySet();
        for (final Map.Entry<String, String> entry : entries) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            // TextUtils.isEmpty is true for both null and "", so a missing entry and the ""
            // default are both skipped.
            if (TextUtils.isEmpty(value)) {
                // nothing cached
                continue;
            }

            // Each kept report is one query string starting with "?"; each is replayed on its own.
            for (final String query : value.split("(?=\\?)")) {
                // The cached query string is appended directly to the endpoint URL and sent as a GET,
                // not a POST; the result is a valid request only if toQueryString output already
                // carries the separator the URL needs.
                HttpClient.get(key + query, new ResponseCallback() {
                    @Override
                    public void onSuccess(String tag, Object response) {

                        // Same String cast as in sendRequest; HttpClient.get must deliver the body as
                        // a String.
                        final BaseModel responseData = EmptyInfo.parse((String) response);
                        // The entry is removed only on a 200 reply, so a rejected replay stays cached
                        // and is sent again on the next report call; several report calls made before
                        // a reply arrives can each replay the same entry.
                        if (responseData.getCode() == 200) {
                            AnalyLog.info(key + " remedy success");
                            // Removes by the captured endpoint key, not by the callback tag, and
                            // only the report that was replayed, so others kept there stay.
                            synchronized (ReportSender.class) {
                                CacheStore.put(agentConfig.mCxt, key, CacheStore.getString(agentConfig.mCxt, key, "").replace(query, ""));
                            }
                        } else {
                            AnalyLog.warn(responseData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable th) {
                        // A failed replay only logs; the cached entry is left as it was for the next
                        // attempt.
                        AnalyLog.error(tag, th);
                    }
                });
            }
        }
    }
}
