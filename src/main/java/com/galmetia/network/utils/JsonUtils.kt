package com.galmetia.network.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * The app's Gson for its own models: only @Expose fields are written and read, DateTime goes
 * through DateTimeTypeAdapter.
 */
object JsonUtils {
    val instance: JsonUtils get() = this

    private val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
        .create()

    @JvmStatic
    fun toJson(src: Any?): String = gson.toJson(src)

    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = gson.fromJson(json, classOfT)
}
