package cps.sdk.core.net;

public interface ResponseCallback {

    /**
     * @param tag      the request URL
     * @param response the reply body, a String
     */
    void onSuccess(String tag, Object response);

    /**
     * @param tag the request URL
     */
    void onFailure(String tag, Throwable throwable);
}
