package app.pay.sdk.net.api.request;

import app.pay.api.request.MessageBuilder;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;

import net.jalvovia.UrlEncoder;

/**
 * The one-step pay request: data[0] is the order as JSON (ParamsJsonWriter), sent as "data".
 */
public class Sk001Request implements MessageBuilder {
    public final PaySession session;

    public Sk001Request(PaySession session) {
        this.session = session;
    }

    @Override
    public PayEvent build(String... data) {
        return new PayEvent(FunctionCode.SK001, "funcode=SK001&data=" + UrlEncoder.encode(data[0]));
    }
}
