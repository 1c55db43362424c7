package app.api.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Maps JSON text to model objects (Gson).
 */
public class JsonMapper {

    public static final Gson gson = new Gson();

    /**
     * Null when the text is empty or does not map to the type.
     */
    public static Object parse(String json, Class type) {
        return fromJson(json, type);
    }

    public static Object fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
