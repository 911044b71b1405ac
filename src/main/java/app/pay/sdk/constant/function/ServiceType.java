package app.pay.sdk.constant.function;

/**
 * Where a message of the pay engine is served: REMOTE_SERVICE is the engine's server.
 */
public enum ServiceType {
    REMOTE_SERVICE
}
