/*
 * Routes a PayEvent to one callback chosen by its status, after always passing it to onReceive
 * first.
 */
package app.pay.api.response;

import app.pay.sdk.constant.status.ResultStatus;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.api.response.handler.ResultHandler;

public abstract class ResultDispatcher implements ResultHandler {

    @Override
    public void dispatch(PayEvent payEvent) {
        onReceive(payEvent);
        ResultStatus status = payEvent.status;
        // Statuses other than timeout, error and success reach only onReceive.
        if (status == ResultStatus.HANDLE_NET_TIME_OUT) {
            onTimeout(payEvent);

        } else if (status == ResultStatus.HANDLE_ERROR) {
            onError(payEvent);

        } else if (status == ResultStatus.HANDLE_SUCCESS) {
            onSuccess(payEvent);
        }
    }

    /**
     * Runs for every event before status routing; it is empty, so subclasses override it only when
     * needed.
     */
    public void onReceive(PayEvent payEvent) {}

    public abstract void onError(PayEvent payEvent);
    public abstract void onTimeout(PayEvent payEvent);
    public abstract void onSuccess(PayEvent payEvent);
}
