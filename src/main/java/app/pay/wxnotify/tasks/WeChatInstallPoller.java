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
        WeChatNotifyActivity mActivity;
        do {
            if (WeChatNotifyActivity.isWeChatFound(activity)) {
                return;
            }
            mActivity = activity;
            if (mActivity == null) {
                return;
            }
            if (WeChatNotifyActivity.isCancelled(mActivity)) {
                return;
            }
            WeChatNotifyActivity mActivity2 = activity;
            // The same loop as WeChatInstallWatcher.
            WeChatNotifyActivity.setWeChatFound(mActivity2, PackageUtils.isPackageInstalled(mActivity2, "com.tencent.mm"));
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
