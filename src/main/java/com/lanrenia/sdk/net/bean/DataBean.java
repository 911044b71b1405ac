package com.lanrenia.sdk.net.bean;

/**
 * The /app/init reply's data: one string, the AES text of the switches (StatusBean) JSON.
 */
public class DataBean {

    private String data;

    public String getData() {
        return data;
    }
}
