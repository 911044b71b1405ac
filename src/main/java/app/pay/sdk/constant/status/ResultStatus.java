package app.pay.sdk.constant.status;

/**
 * How a request of the pay engine ended: answered with success, answered with an error, or not
 * answered (network error or timeout).
 */
public enum ResultStatus {
    HANDLE_SUCCESS,
    HANDLE_ERROR,
    HANDLE_NET_TIME_OUT
}
