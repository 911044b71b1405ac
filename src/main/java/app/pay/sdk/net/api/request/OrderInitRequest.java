/*
 * Puts funcode=ORDER_INIT ahead of a form body that is already signed and wraps both in a
 * PayEvent, which carries the request until the answer fields are filled in.
 */
package app.pay.sdk.net.api.request;

import app.pay.api.request.MessageBuilder;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;

/**
 * The order init: data[0] is its form body, signed by RequestSigner.signOrder.
 */
public class OrderInitRequest implements MessageBuilder {
    public final PaySession session;

    public OrderInitRequest(PaySession session) {
        this.session = session;
    }

    @Override
    public PayEvent build(String... data) {
        // data[0] is appended as is, so it must already be URL-encoded; a call with no arguments
        // throws ArrayIndexOutOfBoundsException.
        return new PayEvent(FunctionCode.ORDER_INIT, "funcode=ORDER_INIT&" + data[0]);
    }
}
