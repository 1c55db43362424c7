package com.galmetia.network.utils

import app.util.Utils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Gson adapter that writes a byte array as one Base64 string instead of a JSON array of numbers.
 * Writing uses Utils.encodeBase64 and reading uses Utils.decodeBase64, so the two must stay a
 * matching pair. Any JSON primitive is read through asString, so a number is decoded from its
 * text. Arrays and objects throw JsonParseException.
 */
internal class ByteArrayTypeAdapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray>
{
    /**
     * Gson invokes this call-back method during serialization when it encounters a field of the
     * specified type.
     *
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonSerializationContext#serialize(Object, Type)} method to create JsonElements for any
     * non-trivial field of the {@code src} object. However, you should never invoke it on the
     * {@code src} object itself since that will cause an infinite loop (Gson will call your
     * call-back method again).</p>
     *
     * @param src       the object that needs to be converted to Json.
     * @param type      the actual type (fully genericized version) of the source object.
     * @return a JsonElement corresponding to the specified object.
     */
    override fun serialize(
        src: ByteArray,
        type: Type,
        context: JsonSerializationContext
    ): JsonElement = JsonPrimitive(Utils.encodeBase64(src))

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     *
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
     * call-back method again).</p>
     *
     * @param json    The Json data being deserialized
     * @param type    The type of the Object to deserialize to
     * @return a deserialized object of the specified type which is a subclass of {@code T}
     * @throws JsonParseException if json is not in the expected format of {@code type}
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): ByteArray = when (json) {
        is JsonPrimitive -> Utils.decodeBase64(json.asString) ?: throw JsonParseException("The byte[] should be Base64")
        else -> throw JsonParseException("The byte[] should be a string value")
    }
}
