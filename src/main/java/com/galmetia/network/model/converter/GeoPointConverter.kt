/*
 * Room converter that stores a GeoPointData as Gson JSON text and parses that text back, using one
 * Gson instance for both directions.
 */
package com.galmetia.network.model.converter

import androidx.room.TypeConverter
import com.galmetia.network.model.GeoPointData
import com.google.gson.Gson

/**
 * Stores a GeoPointData as its JSON text.
 */
class GeoPointConverter {
    private val gson = Gson()

    @TypeConverter
    fun toGeoPointString(geoPoint: GeoPointData): String? = gson.toJson(geoPoint)

    @TypeConverter
    fun fromGeoPointString(value: String?): GeoPointData = gson.fromJson(value, GeoPointData::class.java)
}
