/*
 * Background loop that checks every 20 ms for the package com.tencent.mm, records the result on
 * the activity, and sends message 0 to its handler once the package is found. It returns early if
 * the found flag is already set, the activity is null or cancelled, or the sleep is interrupted.
 */
package app.pay.wxnotify.tasks;

import app.pay.sdk.util.PackageUtils;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

public final class WeChatInstallPoller implements Runnable {
    public final WeChatNotifyActivity activity;

    public WeChatInstallPoller(WeChatNotifyActivity activity) {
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
            // The same loop as WeChatInstallWatcher.
            WeChatNotifyActivity.setWeChatFound(activity, PackageUtils.isPackageInstalled(activity, "com.tencent.mm"));
            if (WeChatNotifyActivity.isWeChatFound(activity)) {
                activity.handler.sendEmptyMessage(0);
            } else {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException ignored) {
                    return;
                }
            }
        } while (!WeChatNotifyActivity.isWeChatFound(activity));
    }
}
