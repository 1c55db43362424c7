/*
 * Holds one station record decoded from server JSON, with address text fields, a numeric location
 * state, and optional images and availability bytes. There are two text renderings: a short one
 * with id, position, RId, state and update time, and a full one that passes the address and name
 * strings through Utils.getLocalizedValue. GoStationDao stores and returns these records.
 */
package com.galmetia.network.model

import app.util.Utils
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.util.UUID

/**
 * Because imageUrl and availableTime are arrays, the generated equals and hashCode compare them by
 * reference, so two separately decoded copies of one station are not equal.
 */
data class GoStationData(
    @SerializedName("Id") val id: UUID,
    @SerializedName("GeoPoint") val geoPoint: GeoPointData,
    @SerializedName("ZipCode") val zipCode: String?,
    @SerializedName("City") val city: String,
    @SerializedName("District") val district: String,
    @SerializedName("Address") val address: String,
    @SerializedName("LocState") val locationState: Int,
    @SerializedName("LocName") val locationName: String,
    @SerializedName("Images") val imageUrl: Array<String>?,
    @SerializedName("UpdateTime") val updateTime: DateTime,
    @SerializedName("RId") val rId: String,
    @SerializedName("AvailableTime") val availableTime: ByteArray?
) {
    // Location states 98, 99 and 100 mark a station as not available.
    fun isAvailable(): Boolean =
        locationState != 99 && locationState != 100 && locationState != 98

    fun toSimpleString(): String {
        // geoPoint is appended through its own toString, which gives the six-decimal
        // (lat=...,lon=...,alt=... form.
        val b = StringBuilder("Id=")
            .append(id)
            .append(", Pos=")
            .append(geoPoint)
            .append(", RId=")
            .append(rId)
            .append(", State=")
            .append(locationState)
            .append(", UpdateTime=")
            .append(updateTime)
        return b.toString()
    }

    override fun toString(): String {
        // The leading newline starts each record on a new line when several are joined. A null
        // zipCode is appended as the text null, and images and availability bytes are left out.
        val b = StringBuilder("\nId=")
            .append(id)
            .append(", GeoPoint=")
            .append(geoPoint)
            .append(", ZipCode=")
            .append(zipCode)
            .append(", City=")
            .append(Utils.getLocalizedValue(city))
            .append(", ")
            .append("District=")
            .append(Utils.getLocalizedValue(district))
            .append(", Address=")
            .append(Utils.getLocalizedValue(address))
            .append(", ")
            .append("LocState=")
            .append(locationState)
            .append(", LocName=")
            .append(Utils.getLocalizedValue(locationName))
            .append(", ")
            .append("UpdateTime=")
            .append(updateTime)
            .append(", RId=")
            .append(rId)
        return b.toString()
    }
}
