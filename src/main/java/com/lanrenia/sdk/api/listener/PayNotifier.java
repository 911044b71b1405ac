/*
 * Payment outcome, with every callback keyed by the game's order id; only success adds the SDK's
 * order id.
 */
package com.lanrenia.sdk.api.listener;

/**
 * 支付结果回调，cpOrderId为游戏订单号，spOrderId为SDK订单号
 */
public interface PayNotifier {

    void onSuccess(String cpOrderId, String extrasParams, String spOrderId);

    void onFailed(String cpOrderId, String message, String extra);

    void onCancel(String cpOrderId);
}
