/*
 * Puts funcode=VOUCHER_GET ahead of a form body that is already signed, joined by '&', and wraps
 * the result in a PayEvent for the dispatcher.
 */
package app.pay.sdk.net.api.request;

import app.pay.api.request.MessageBuilder;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;

/**
 * The voucher request: data[0] is its form body, signed by RequestSigner.signVoucher.
 */
public class VoucherGetRequest implements MessageBuilder {
    public final PaySession session;

    public VoucherGetRequest(PaySession session) {
        this.session = session;
    }

    @Override
    public PayEvent build(String... data) {
        // data[0] is appended unchanged, so its values must already be URL-encoded; a call with no
        // arguments throws ArrayIndexOutOfBoundsException.
        return new PayEvent(FunctionCode.VOUCHER_GET, "funcode=VOUCHER_GET&" + data[0]);
    }
}
