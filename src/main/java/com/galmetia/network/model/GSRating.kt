/*
 * Holds a rating and battery count for one VmId as sent by the server, plus a mutable cacheTime
 * with no serialized-name mapping.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.util.UUID

data class GSRating(
    @SerializedName("VmId") val id: UUID,
    @SerializedName("BatteryCount") val batteryCount: Int,
    @SerializedName("Rating") val rating: Float,
    @SerializedName("UpdateTime") val updateTime: DateTime,
    var cacheTime: DateTime
)
