/*
 * Converts joda DateTime values for Gson. serialize writes DateTime.toString, the ISO-8601 form
 * with its offset, and deserialize parses that string back through the DateTime(Object)
 * constructor.
 */
package com.galmetia.network.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import java.lang.reflect.Type

/**
 * Gson adapter that writes a joda DateTime as its ISO-8601 text and reads it back from that text.
 */
internal class DateTimeTypeAdapter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    override fun serialize(src: DateTime, type: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): DateTime =
        try {
            // Text that is not ISO-8601 makes joda throw IllegalArgumentException, which is
            // rewrapped as Gson's JsonParseException; a non-primitive element throws from asString
            // before parsing.
            DateTime(json.asString)
        } catch (e: IllegalArgumentException) {
            throw JsonParseException(e)
        }
}
