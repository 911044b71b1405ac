/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * Platform event log: each event is written to the Android log; getOrderId makes a platform order
 * id locally and answers at once.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.concurrent.atomic.AtomicLong;

public class SsjjFNLogManager {

    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();
    private final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis());

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    public void logAppOpen(Activity activity) {
        LogUtil.i("appOpen " + activity.getPackageName());
    }

    public void logBeforeLogin() {
        LogUtil.i("beforeLogin");
    }

    public void logLoginFinish(String uid) {
        LogUtil.i("loginFinish uid=" + uid);
    }

    public void logSelectServer(String level, String platformUid, String uid, String serverId) {
        LogUtil.i("selectServer level=" + level + " puid=" + platformUid + " uid=" + uid + " server=" + serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        LogUtil.i("createRole " + roleName + " uid=" + uid + " server=" + serverId);
    }

    public void logRoleLevel(String level, String uid, String serverId) {
        LogUtil.i("roleLevel " + level + " uid=" + uid + " server=" + serverId);
    }

    public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(price)) {
            listener.onException(new SsjjFNException("order needs uid, serverId and price"));
            return;
        }
        Bundle result = new Bundle();
        result.putString("orderId", String.valueOf(orderSeq.incrementAndGet()));
        LogUtil.i("order " + result.getString("orderId") + " uid=" + uid + " server=" + serverId + " price=" + price + " cb=" + callbackInfo);
        listener.onCompleted(result);
    }
}
