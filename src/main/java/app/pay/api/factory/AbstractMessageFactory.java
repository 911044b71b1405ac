/*
 * Base for message factories; it holds the PaySession that each request builder created by a
 * subclass is given.
 */
package app.pay.api.factory;

import app.pay.sdk.net.api.PaySession;
import app.pay.api.factory.contract.MessageFactory;

public abstract class AbstractMessageFactory implements MessageFactory {
    public PaySession session;

    public AbstractMessageFactory(PaySession paySession) {
        this.session = paySession;
    }
}
