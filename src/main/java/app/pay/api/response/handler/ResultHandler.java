/*
 * Single-method contract for receiving and routing a finished PayEvent.
 */
package app.pay.api.response.handler;

import app.pay.sdk.net.api.model.PayEvent;

public interface ResultHandler {

    void dispatch(PayEvent payEvent);

}
