package com.lanrenia.sdk.api;

/**
 * An SDK failure reported to the game through the notifiers; SdkErrorException adds the codes.
 */
public class SDKException extends RuntimeException {

    public SDKException(String message) {
        super(message);
    }

    public String getErrorCode() {
        return "";
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
