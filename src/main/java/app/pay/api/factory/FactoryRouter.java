/*
 * Maps a ServiceType to a message factory; only REMOTE_SERVICE has one, and every other type
 * returns null.
 */
package app.pay.api.factory;

import app.pay.sdk.constant.function.ServiceType;
import app.pay.sdk.net.api.PaySession;
import app.pay.api.factory.contract.MessageFactory;

public final class FactoryRouter {

    public static MessageFactory createFactory(PaySession paySession, ServiceType functionType) {
        switch (functionType) {
            case REMOTE_SERVICE:
                return new ApiMessageFactory(paySession);

            default:
                return null;
        }
    }

}
