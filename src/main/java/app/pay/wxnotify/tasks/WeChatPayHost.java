package app.pay.wxnotify.tasks;

import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;

/**
 * The WeChat notify screen that the progress and request tasks act on.
 */
public final class WeChatPayHost {
    public final WeChatNotifyActivity activity;

    public WeChatPayHost(WeChatNotifyActivity activity) {
        this.activity = activity;
    }

    public static WeChatNotifyActivity getActivity(WeChatPayHost host) {
        return host.activity;
    }
}
