/*
 * Describes one group of stations at a position with a station count, plus a mutable level that
 * defaults to 16 and that GoStationClusterDao.getLevel can filter by.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class GoStationCluster(
    @SerializedName("GroupId") val groupId: UUID,
    @SerializedName("Lat") val latitude: Double,
    @SerializedName("Lon") val longitude: Double,
    @SerializedName("Count") val count: Int,
    var level: Float = 16.0f
) {
    /**
     * Multiplies by one million and truncates toward zero, so 121.5654999 becomes 121565499; lonE6
     * scales the same way.
     */
    val latE6: Int
        get() {
            return (latitude * 1E6).toInt()
        }

    val lonE6: Int
        get() {
            return (longitude * 1E6).toInt()
        }

    /**
     * Appends the raw Double values with their default text, not the six-decimal form that
     * GeoPointData uses.
     */
    fun toSimpleString(): String {
        val b = StringBuilder("level=")
            .append(level)
            .append(", Count=")
            .append(count)
            .append(", pos=(")
            .append(latitude)
            .append(',')
            .append(longitude)
            .append(')')
        return b.toString()
    }
}
