/*
 * Builds each message with the factory for its service type, sends it as a form POST on a new
 * thread and turns the JSON answer into the PayEvent's status, data and error fields. The finished
 * event then goes back on the main thread to whichever callback was registered when send was
 * called. A caller must register before send, and a later register does not redirect answers
 * already in flight.
 */
package app.pay.manager.dispatch;

import android.os.Handler;
import android.os.Looper;

import app.pay.api.factory.FactoryRouter;
import app.pay.flow.callback.PayResponseCallback;
import app.pay.log.PayLogger;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.constant.function.ServiceType;
import app.pay.sdk.constant.status.ErrorCode;
import app.pay.sdk.constant.status.ResultStatus;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the engine's messages to its server and hands each answer, on the main thread, to the
 * callback registered when it was sent (the latest PayRequestBase). The server answers
 * {code, msg, data}: code 1 is success with the data fields; another code is an error (msg);
 * no answer is a network timeout.
 */
public final class PayRequestDispatcher {
    public static final String HOST = "https://pay.ipaynow.example/api";
    private static final PayRequestDispatcher INSTANCE = new PayRequestDispatcher();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final PaySession session = new PaySession(HOST);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest registered callback; send reads it under the same lock register writes it with.
     */
    private PayResponseCallback callback;

    public static PayRequestDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PayResponseCallback callback) {
        this.callback = callback;
    }

    public void send(ServiceType type, FunctionCode code, LoadingDialog dialog, String data) {
        final PayEvent event = FactoryRouter.createFactory(session, type).create(code, data);
        final PayResponseCallback target;
        // Read once at send time, so the answer goes to the callback of this request even if
        // another registers meanwhile.
        synchronized (this) {
            target = callback;
        }
        if (dialog != null) {
            dialog.show();
        }
        // The HTTP call blocks, so it runs off the main thread, and Android forbids network access
        // on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(event);
                // The callback runs on the main thread only after answer has filled in the event.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onResponse(event);
                    }
                });
            }
        }).start();
    }

    private void answer(PayEvent event) {
        Request request = new Request.Builder().url(session.url).post(RequestBody.create(FORM, event.request)).build();
        try (Response response = session.client.newCall(request).execute()) {
            // A non-JSON body throws JSONException and is handled below as PE011; the HTTP status
            // itself is not checked.
            JSONObject json = new JSONObject(response.body().string());
            JSONObject data = json.optJSONObject("data");
            // Copies every data field as a string, on error codes as well; without a data object
            // the iterator is null and nothing is copied. Example: data {"orderNo":"A1"} puts
            // orderNo = "A1".
            for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                event.data.put(key, data.optString(key));
            }
            // A missing code reads as 0 and so counts as an error.
            if (json.optInt("code") == 1) {
                event.status = ResultStatus.HANDLE_SUCCESS;
            } else {
                event.status = ResultStatus.HANDLE_ERROR;
                // Example: {"code":5,"msg":"bad"} gives resultCode and errorCode "5" and errorMsg
                // "bad".
                event.resultCode = event.errorCode = String.valueOf(json.optInt("code"));
                event.errorMsg = json.optString("msg");
            }
        } catch (IOException e) {
            PayLogger.error(event.functionCode + ": " + e);
            event.status = ResultStatus.HANDLE_NET_TIME_OUT;
        } catch (JSONException e) {
            event.status = ResultStatus.HANDLE_ERROR;
            event.errorCode = ErrorCode.PE011.name();
            event.errorMsg = ErrorCode.PE011.getMessage();
        }
    }
}
