package app.sdk.core.util;

import android.content.Context;

/**
 * Channel tags: a channel whose name holds a tag turns on the matching ad SDK
 * (primary: Toutiao, secondary: Kuaishou, extra: GDT).
 */
public class ConfigKeys {

    public static final String PRIMARY_CHANNEL_TAG = "toutiao";
    public static final String SECONDARY_CHANNEL_TAG = "kuaishou";
    public static final String EXTRA_CHANNEL_TAG = "gdt";

    public static boolean isToutiaoEnabled(Context context) {
        return ChannelHelper.getChannelName(context).contains(PRIMARY_CHANNEL_TAG);
    }

    public static boolean isKuaishouEnabled(Context context) {
        return ChannelHelper.getChannelName(context).contains(SECONDARY_CHANNEL_TAG);
    }

    public static boolean isGdtEnabled(Context context) {
        return ChannelHelper.getChannelName(context).contains(EXTRA_CHANNEL_TAG);
    }
}
