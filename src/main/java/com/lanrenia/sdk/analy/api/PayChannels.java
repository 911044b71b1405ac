package com.lanrenia.sdk.analy.api;

/**
 * Pay channel names for the ad reports.
 */
public class PayChannels {

    /**
     * @param payChannel OrderInfo's pay channel, e.g. OrderInfo.PAY_CHANNEL_7477
     * @return its name as the ad SDKs take it, the channel number as text
     */
    public static String getPayChannel(int payChannel) {
        return String.valueOf(payChannel);
    }
}
