package app.pay.sdk.net.api.model;

import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.constant.status.ResultStatus;

import java.util.HashMap;

/**
 * One message of the pay engine: the request a builder makes for a function code, and, once
 * PayRequestDispatcher has sent it, the server's answer (status, data fields, error fields).
 */
public class PayEvent {
    public final FunctionCode functionCode;
    /** The form body sent to the engine's server. */
    public final String request;
    public ResultStatus status;
    public HashMap<String, Object> data = new HashMap<>();
    public String resultCode;
    public String errorCode;
    public String errorMsg;

    public PayEvent(FunctionCode functionCode, String request) {
        this.functionCode = functionCode;
        this.request = request;
    }
}
