/*
 * Receives one asynchronous outcome: either a parsed result or an error message.
 */
package app.sdk.net.api;

public interface ResultCallback<T>{
    void onSuccess(T data);
    void onFailure(String error);
}
