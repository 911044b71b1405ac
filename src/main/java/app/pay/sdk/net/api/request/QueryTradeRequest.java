package app.pay.sdk.net.api.request;

import app.pay.api.request.MessageBuilder;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;

/**
 * The query of a trade's status: data[0] is its form body, signed by RequestSigner.signQuery.
 */
public class QueryTradeRequest implements MessageBuilder {
    public final PaySession session;

    public QueryTradeRequest(PaySession session) {
        this.session = session;
    }

    @Override
    public PayEvent build(String... data) {
        return new PayEvent(FunctionCode.QUERY_TRADE_RESULT, "funcode=QUERY_TRADE_RESULT&" + data[0]);
    }
}
