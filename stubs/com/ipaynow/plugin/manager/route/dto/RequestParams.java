/*
 * Stand-in for the ipaynow plugin's order (see IpaynowPlugin): the fields of the merchant's order
 * string that the pay engine reads (lib.payment.sdk.util.RequestParser).
 */
package com.ipaynow.plugin.manager.route.dto;

import java.io.Serializable;

public class RequestParams implements Serializable {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
}
