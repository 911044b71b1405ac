/*
 * Turns a payment SDK result map into the respCode, errorCode and respMsg map that
 * PayMessageHandler reads, and forwards dispatcher responses to the flow controller. convertResult
 * is static and keeps no state, and only the resultStatus entry decides its outcome. onResponse
 * hands each event to the controller given at construction.
 */
package app.pay.flow;

import app.pay.sdk.net.api.model.PayEvent;
import app.pay.sdk.constant.status.ErrorCode;
import app.pay.config.code.MhtResponseCode;
import app.pay.log.PayLogger;
import app.pay.ui.control.PayFlowController;
import app.pay.widget.LoadingDialog;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 支付结果响应
 */
public class PayResultDispatcher extends PayRequestBase {

    public PayResultDispatcher(PayFlowController controller, LoadingDialog loadingDialog) {
        super(controller, loadingDialog);
    }

    /**
     * 将支付结果状态码转换为响应参数
     */
    public static HashMap convertResult(Map result) {
        PayLogger.debug(result);
        // Default used when the map has no resultStatus key. "0" matches no case, so it falls to
        // the unknown branch.
        String resultStatus = "0";
        if (result == null) {
            // A null map yields null rather than an empty result map.
            return null;
        }
        HashMap<String, String> payResultMap = new HashMap<String, String>();
        // Keys are cast to String, and the resultStatus value is cast to String, so a non-string
        // value throws ClassCastException.
        for (String key : (Set<String>) result.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = (String) result.get(key);
                continue;
            }
            if (TextUtils.equals(key, "result")) {
                result.get(key);
                continue;
            }
            if (TextUtils.equals(key, "memo")) {
                result.get(key);
            }
        }

        // Integer.valueOf needs a decimal string, so a non-numeric status throws
        // NumberFormatException here. Example: resultStatus "9000" gives only respCode
        // CALL_MHT_SUCCESS, with no errorCode or respMsg.
        switch (Integer.valueOf(resultStatus)) {
            // Statuses 4000 and 8000 produce the same failure triple: CALL_MHT_FAIL with PE004.
            case 4000:
                payResultMap.put("respCode", MhtResponseCode
                        .CALL_MHT_FAIL.getCode());
                payResultMap.put("errorCode", ErrorCode
                        .PE004.name());
                payResultMap.put("respMsg", ErrorCode
                        .PE004.getMessage());
                break;
            // 6002 is a failure reported as PE002, the code the adapters also use for timeouts.
            case 6002:
                payResultMap.put("respCode", MhtResponseCode
                        .CALL_MHT_FAIL.getCode());
                payResultMap.put("errorCode", ErrorCode
                        .PE002.name());
                payResultMap.put("respMsg", ErrorCode
                        .PE002.getMessage());
                break;
            // Cancel (6001) and success (9000) set only respCode, so lookups of errorCode and
            // respMsg on the result return null.
            case 6001:
                payResultMap.put("respCode", MhtResponseCode
                        .CALL_MHT_CANCEL.getCode());
                break;
            case 8000:
                payResultMap.put("respCode", MhtResponseCode
                        .CALL_MHT_FAIL.getCode());
                payResultMap.put("errorCode", ErrorCode
                        .PE004.name());
                payResultMap.put("respMsg", ErrorCode
                        .PE004.getMessage());
                break;
            case 9000:
                payResultMap.put("respCode", MhtResponseCode
                        .CALL_MHT_SUCCESS.getCode());
                break;
            // Any other status, including the default "0", becomes CALL_MHT_UNKNOWN with PE010.
            default:
                payResultMap.put("respCode", MhtResponseCode
                        .CALL_MHT_UNKNOWN.getCode());
                payResultMap.put("errorCode", ErrorCode
                        .PE010.name());
                payResultMap.put("respMsg",
                        ErrorCode.PE010.getMessage());
                break;
        }
        return payResultMap;
    }

    @Override
    public void onResponse(PayEvent event) {
        // Every event is passed on unchanged, and this class does not inspect it.
        flowController.onEvent(event);
    }
}
