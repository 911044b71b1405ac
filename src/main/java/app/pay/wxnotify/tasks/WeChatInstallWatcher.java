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
            WeChatNotifyActivity.setWeChatFound(mActivity2, PackageUtils.isPackageInstalled(mActivity2, "com.tencent.mm"));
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
