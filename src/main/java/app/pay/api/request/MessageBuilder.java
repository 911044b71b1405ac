/*
 * Contract for turning string arguments into a PayEvent request message.
 */
package app.pay.api.request;

import app.pay.sdk.net.api.model.PayEvent;

public interface MessageBuilder {

    PayEvent build(String... data);

}
