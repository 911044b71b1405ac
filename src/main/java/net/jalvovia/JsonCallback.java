/*
 * Turns an OkHttp response holding a JSON envelope into a typed onSuccess call or an onError call.
 * A subclass fixes T and the constructor captures it. onResponse routes code 1 to onSuccess; other
 * codes, parse errors and network failures go to onError. Both run on OkHttp's callback thread.
 */
package net.jalvovia;

import app.sdk.core.util.LogUtil2;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallback<T> implements Callback {

    public Type dataType;

    /**
     * Must be subclassed with a concrete type argument: new JsonCallback<List<String>>(){} gives
     * dataType List<String>, while a raw subclass throws.
     */
    public JsonCallback() {
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("没有写泛型");
        }

        ParameterizedType parameterized = (ParameterizedType) superclass;
        assert parameterized != null;
        dataType = parameterized.getActualTypeArguments()[0];
    }

    public abstract void onError(Exception e);

    public abstract void onSuccess(T s);

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Gson gson = new Gson();
            JSONObject o = new JSONObject(response.body().string());
            LogUtil2.debug(response.request().url() + " onResponse-->\n" + o);
            // optInt gives 0 when code is missing or not numeric, which takes the error branch.
            if (o.optInt("code") == 1) {
                // Without a data field, the msg text is deserialized as T instead.
                onSuccess(o.has("data") ? gson.<T>fromJson(o.optString("data"), dataType) : gson.<T>fromJson(o.optString("msg"), dataType));
            } else {
                onError(new Exception(o.optString("msg")));
            }
        } catch (Exception e) {
            // Exceptions thrown inside onSuccess are caught here as well and reported through
            // onError.
            e.printStackTrace();
            onError(e);
        }
    }
}
