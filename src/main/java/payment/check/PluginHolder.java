/*
 * Holds one shared IpaynowPlugin, created eagerly with a null argument when the class loads.
 */
package payment.check;

import com.ipaynow.plugin.api.IpaynowPlugin;

public final class PluginHolder {
    public static final IpaynowPlugin plugin = new IpaynowPlugin(null);

    public static IpaynowPlugin getPlugin() {
        return plugin;
    }
}
