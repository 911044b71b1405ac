package cps.sdk.core.net;

import java.util.Map;

import net.jalvovia.UrlEncoder;

public class ParamEncoder {

    /**
     * URL-encodes one value (UTF-8); null becomes "".
     */
    public static String encode(String value) {
        return value == null ? "" : UrlEncoder.encode(value);
    }

    /**
     * @return "?k1=v1&k2=v2...", to be appended to an endpoint URL
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? "?" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }
}
