/*
 * Shared Gson setup for this library. toJson and fromJson both go through one gson, which skips
 * fields without @Expose and turns byte[] fields into Base64 text and back.
 */
package com.huanhuan.bblelib;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

/**
 * JSON of the charger web calls: only @Expose fields, byte arrays as Base64 strings.
 */
public class JsonUtils {

    /**
     * Writing uses NO_WRAP so the string has no line breaks; reading uses DEFAULT, which also
     * accepts input that contains them.
     */
    public static final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(byte[].class,
                    (JsonSerializer<byte[]>) (src, type, context) -> new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP)))
            .registerTypeAdapter(byte[].class,
                    (JsonDeserializer<byte[]>) (json, type, context) -> Base64.decode(json.getAsString(), Base64.DEFAULT))
            .create();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
