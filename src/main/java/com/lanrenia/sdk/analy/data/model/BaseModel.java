/*
 * Holds one reply's code and message, fixed when it is built; EmptyInfo.parse uses code -1 for an
 * unreadable body.
 */
package com.lanrenia.sdk.analy.data.model;

/**
 * A report reply: {"code":..,"msg":..}; 200 means collected.
 */
public class BaseModel {

    private final int code;
    private final String message;

    public BaseModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
