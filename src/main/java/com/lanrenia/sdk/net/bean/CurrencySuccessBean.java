package com.lanrenia.sdk.net.bean;

/**
 * The reply of a payment made with platform currency (/pay/payPlatformGame): the order it created.
 */
public class CurrencySuccessBean {

    public String orderId;
}
