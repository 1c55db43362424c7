package com.galmetia.network.model.converter

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores a string array as a JSON array; null stays null.
 */
class StringArrayConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJsonString(array: Array<String>?): String? = array?.let { gson.toJson(it) }

    @TypeConverter
    fun fromJsonString(value: String?): Array<String>? = value?.let { gson.fromJson(it, Array<String>::class.java) }
}
