package app.pay.manager.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.pay.config.code.MhtResponseCode;
import app.pay.manager.state.PayStateManager;
import app.pay.ui.PayBaseActivity;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Hands the result of a payment to the merchant's ReceivePayResult, on the main thread, as a
 * ResponseParams: respCode "00" success, "01" error (errorCode, respMsg), "02" cancel, "03"
 * unknown (respMsg). A payment has one result: the first report is delivered and later ones are
 * dropped. Then the engine's screens finish and the payment's state is cleared.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private ReceivePayResult receiver;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /** The receiver of the payment that starts (set by the plugin's pay). */
    public synchronized void setReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    public void reportSuccess() {
        deliver(MhtResponseCode.CALL_MHT_SUCCESS, null, null);
    }

    public void reportError(String errorCode, String errorMsg) {
        deliver(MhtResponseCode.CALL_MHT_FAIL, errorCode, errorMsg);
    }

    public void reportFailure(String errorMsg) {
        deliver(MhtResponseCode.CALL_MHT_FAIL, null, errorMsg);
    }

    public void reportCancel() {
        deliver(MhtResponseCode.CALL_MHT_CANCEL, null, null);
    }

    public void reportUnknown(String errorMsg) {
        deliver(MhtResponseCode.CALL_MHT_UNKNOWN, null, errorMsg);
    }

    private void deliver(MhtResponseCode code, String errorCode, String errorMsg) {
        final ReceivePayResult target;
        synchronized (this) {
            target = receiver;
            receiver = null;
        }
        if (target == null) {
            return;
        }
        final ResponseParams params = new ResponseParams();
        params.respCode = code.getCode();
        params.errorCode = errorCode;
        params.respMsg = errorMsg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity screen = PayStateManager.getInstance().getActivity();
                if (screen instanceof PayBaseActivity) {
                    ((PayBaseActivity) screen).finishAll();
                }
                PayStateManager.getInstance().clear();
                target.onIpaynowTransResult(params);
            }
        });
    }
}
