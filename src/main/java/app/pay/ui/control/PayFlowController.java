package app.pay.ui.control;

import app.pay.sdk.net.api.model.PayEvent;

/**
 * Receives the answers to the requests of a pay flow (from PayResultDispatcher).
 */
public interface PayFlowController {

    void onEvent(PayEvent event);
}
