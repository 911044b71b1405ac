/*
 * Background loop that checks every 20 ms whether the package com.tencent.mm is installed, stores
 * the answer on the activity, and sends message 0 to its handler once the package is found. It
 * stops early if the found flag is already set, the activity is null or cancelled, or the thread
 * is interrupted.
 */
package app.pay.wxnotify.tasks;

import app.pay.sdk.util.PackageUtils;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

public final class WeChatInstallWatcher implements Runnable {
    public final WeChatNotifyActivity activity;

    public WeChatInstallWatcher(WeChatNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        do {
            if (WeChatNotifyActivity.isWeChatFound(activity)) {
                return;
            }
            if (activity == null) {
                return;
            }
            if (WeChatNotifyActivity.isCancelled(activity)) {
                return;
            }
            WeChatNotifyActivity.setWeChatFound(activity, PackageUtils.isPackageInstalled(activity, "com.tencent.mm"));
            if (WeChatNotifyActivity.isWeChatFound(activity)) {
                activity.handler.sendEmptyMessage(0);
            } else {
                try {
                    // An interrupt ends the loop without sending any message.
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while (!WeChatNotifyActivity.isWeChatFound(activity));
    }
}
