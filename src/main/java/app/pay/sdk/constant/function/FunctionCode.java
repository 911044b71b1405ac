package app.pay.sdk.constant.function;

/**
 * The messages the pay engine sends to its server (see ApiMessageFactory for their builders).
 */
public enum FunctionCode {
    ORDER_INIT,
    VOUCHER_GET,
    SK001,
    QUERY_SK001_RESULT,
    QUERY_TRADE_RESULT
}
