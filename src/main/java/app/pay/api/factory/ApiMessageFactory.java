/*
 * Picks a request builder for a FunctionCode, hands it the shared session, passes the caller's
 * string arguments to it, and returns the PayEvent it builds. A new builder is made on every call,
 * so no builder state carries over between requests.
 */
package app.pay.api.factory;

import app.pay.sdk.constant.function.FunctionCode;
import app.pay.log.PayLogger;
import app.pay.sdk.net.api.PaySession;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.sdk.net.api.request.OrderInitRequest;
import app.pay.sdk.net.api.request.QuerySk001Request;
import app.pay.sdk.net.api.request.QueryTradeRequest;
import app.pay.sdk.net.api.request.Sk001Request;
import app.pay.sdk.net.api.request.VoucherGetRequest;
import app.pay.api.request.MessageBuilder;

public final class ApiMessageFactory extends AbstractMessageFactory {

    public ApiMessageFactory(PaySession paySession) {
        super(paySession);
    }

    @Override
    public final PayEvent create(FunctionCode functionCode, String... data) {
        MessageBuilder builder;
        switch (functionCode) {
            case ORDER_INIT:
                builder = new OrderInitRequest(session);
                break;

            case VOUCHER_GET:
                builder = new VoucherGetRequest(session);
                break;

            case SK001:
                builder = new Sk001Request(session);
                break;

            case QUERY_SK001_RESULT:
                builder = new QuerySk001Request(session);
                break;

            case QUERY_TRADE_RESULT:
                builder = new QueryTradeRequest(session);
                break;

            // A code without a builder here is logged and yields null, so callers must check the
            // result before using it.
            default:
                PayLogger.error("未知FUNCTION");
                return null;
        }
        // The varargs array is passed through unchanged; what each element means is up to the
        // chosen builder.
        return builder.build(data);
    }

}
