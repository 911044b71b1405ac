package lib.payment.sdk.util;

import com.ipaynow.plugin.manager.route.dto.RequestParams;

import java.lang.reflect.Field;

/**
 * Reads an order string ("key=value" pairs joined by '&', values as given) into RequestParams.
 * Keys that RequestParams has no field for are skipped; null when the string holds no pair.
 */
public class RequestParser {

    public static RequestParams parse(String preSign) {
        if (preSign == null) {
            return null;
        }
        RequestParams params = new RequestParams();
        boolean any = false;
        for (String pair : preSign.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            any = true;
            try {
                Field field = RequestParams.class.getField(pair.substring(0, eq));
                if (field.getType() == String.class) {
                    field.set(params, pair.substring(eq + 1));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not a field of the order
            }
        }
        return any ? params : null;
    }
}
