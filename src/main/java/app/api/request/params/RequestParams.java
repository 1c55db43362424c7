package app.api.request.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put.
 */
public class RequestParams {

    public final Map<String, String> values;

    public RequestParams(int capacity) {
        values = new LinkedHashMap<>(capacity);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
