/*
 * Reflects over RequestParams' public fields and copies each non-static String field whose value
 * is set into the JSON object under the field's name; fields left null are not written.
 */
package app.pay.util;

import com.ipaynow.plugin.manager.route.dto.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the order's fields (RequestParams' public String fields that are set) into a JSON object.
 */
public class ParamsJsonWriter {

    public static void write(RequestParams params, JSONObject json) {
        for (Field field : RequestParams.class.getFields()) {
            try {
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) && field.get(params) != null) {
                    json.put(field.getName(), field.get(params));
                }
            } catch (IllegalAccessException | JSONException e) {
                // Reflection and JSON failures are rethrown unchecked, so callers need no try
                // block.
                throw new IllegalStateException(e);
            }
        }
    }
}
