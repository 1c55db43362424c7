/*
 * Holds one time window whose two Joda DateTime bounds Gson maps from the DateTimeFrom and
 * DateTimeTo JSON keys.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class AvailableSlot (
    @SerializedName("DateTimeFrom")
    val dateTimeFrom: DateTime,
    @SerializedName("DateTimeTo")
    val dateTimeTo: DateTime
)
