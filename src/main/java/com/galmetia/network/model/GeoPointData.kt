/*
 * Holds a serialized latitude, longitude and altitude and renders them as a compact text form.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

data class GeoPointData(
    @SerializedName("Latitude") val latitude: Double,
    @SerializedName("Longitude") val longitude: Double,
    @SerializedName("Altitude") val altitude: Double
) {

    override fun toString(): String {
        // Each value is formatted to six decimals in the default locale, so a latitude of 25.03
        // prints as 25.030000.
        val b = StringBuilder("(lat=")
            .append("%.6f".format(latitude))
            .append(",lon=")
            .append("%.6f".format(longitude))
            .append(",alt=")
            .append("%.6f".format(altitude))
        return b.toString()
    }
}
