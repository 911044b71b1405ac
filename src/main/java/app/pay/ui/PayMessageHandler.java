/*
 * Handles messages whose obj is a payment result map, such as the one AlipayPayThread posts. It
 * converts the map with PayResultDispatcher.convertResult, matches respCode against the four
 * MhtResponseCode values and makes the matching EventReporter call. After that it always closes
 * every pay activity and clears the shared pay state.
 */
package app.pay.ui;

import app.pay.config.code.MhtResponseCode;
import app.pay.flow.PayResultDispatcher;
import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;

import android.os.Handler;
import android.os.Message;

import com.ipaynow.plugin.presenter.PayMethodActivity;

import java.util.HashMap;
import java.util.Map;

public final class PayMessageHandler
        extends Handler {

    public final PayMethodActivity activity;

    public PayMessageHandler(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Example: a map with resultStatus "6001" converts to respCode CALL_MHT_CANCEL only, so
        // reportCancel runs while errorCode and errorMsg stay null.
        HashMap map = PayResultDispatcher.convertResult((Map) message.obj);
        String respCode = (String) map.get("respCode");
        String errorCode = (String) map.get("errorCode");
        String errorMsg = (String) map.get("respMsg");
        if (MhtResponseCode.CALL_MHT_SUCCESS.getCode().equals(respCode)) {
            EventReporter.getInstance().reportSuccess();
        }
        if (MhtResponseCode.CALL_MHT_FAIL.getCode().equals(respCode)) {
            EventReporter.getInstance().reportError(errorCode, errorMsg);
        }
        if (MhtResponseCode.CALL_MHT_CANCEL.getCode().equals(respCode)) {
            EventReporter.getInstance().reportCancel();
        }
        if (MhtResponseCode.CALL_MHT_UNKNOWN.getCode().equals(respCode)) {
            EventReporter.getInstance().reportUnknown(errorMsg);
        }
        // Teardown runs for every message after reporting, whichever code matched.
        this.activity.finishAll();
        PayStateManager.getInstance().clear();
    }
}
