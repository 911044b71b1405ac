package app.pay.sdk.net.api.request;

import app.pay.api.request.MessageBuilder;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;

/**
 * The query of an order's result: data[0] is its form body, signed by RequestSigner.signQuery.
 */
public class QuerySk001Request implements MessageBuilder {
    public final PaySession session;

    public QuerySk001Request(PaySession session) {
        this.session = session;
    }

    @Override
    public PayEvent build(String... data) {
        return new PayEvent(FunctionCode.QUERY_SK001_RESULT, "funcode=QUERY_SK001_RESULT&" + data[0]);
    }
}
