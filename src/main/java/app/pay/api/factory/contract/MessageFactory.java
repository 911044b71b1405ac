/*
 * Contract for building a PayEvent from a function code and string arguments.
 */
package app.pay.api.factory.contract;

import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.net.api.model.PayEvent;

public interface MessageFactory {

    PayEvent create(FunctionCode functionCode, String... data);

}
