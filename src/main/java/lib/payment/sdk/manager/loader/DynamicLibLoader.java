package lib.payment.sdk.manager.loader;

import app.pay.log.PayLogger;

/**
 * Loads the library the pay screens run on: the plugin's screen classes, resolved through the
 * class loader that holds the plugin. Loaded once all of them resolve.
 */
public class DynamicLibLoader {
    private static final String[] SCREENS = {
            "com.ipaynow.plugin.presenter.PayMethodActivity",
            "com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity",
    };
    private static boolean loaded;

    public static void load() {
        try {
            for (String name : SCREENS) {
                Class.forName(name, true, DynamicLibLoader.class.getClassLoader());
            }
            loaded = true;
        } catch (ClassNotFoundException e) {
            PayLogger.error("加载动态库失败: " + e.getMessage());
            loaded = false;
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
