package com.lanrenia.sdk.analy.data.model;

import org.json.JSONObject;

/**
 * A reply that carries no data beyond its code and message.
 */
public class EmptyInfo {

    /**
     * @return the reply's code and msg; a missing or unreadable body gives code -1
     */
    public static BaseModel parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return new BaseModel(obj.optInt("code", -1), obj.optString("msg"));
        } catch (Exception e) {
            return new BaseModel(-1, "unreadable reply: " + json);
        }
    }
}
