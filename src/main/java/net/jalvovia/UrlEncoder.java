/*
 * Wraps URLEncoder with the charset fixed to UTF-8.
 */
package net.jalvovia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    /**
     * URL-encodes one query value as UTF-8.
     */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8; rethrowing unchecked spares callers a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
