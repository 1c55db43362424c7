/*
 * Builds a form-style query from RequestParams in insertion order, URL-encoding every key and
 * value as UTF-8.
 */
package app.api.util;

import app.api.request.params.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encodes request parameters as an URL query (key=value&...).
 */
public class ParamEncoder {

    /**
     * Null or no parameters give null.
     */
    public static String encode(RequestParams params) {
        if (params == null || params.values.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.values.entrySet()) {
                if (sb.length() > 0) {
                    // The separator goes before every pair but the first, so {a=1, b=2} yields
                    // a=1&b=2.
                    sb.append('&');
                }
                // A null value is encoded as empty, so key x with null gives x=; URLEncoder also
                // turns a space into +.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
