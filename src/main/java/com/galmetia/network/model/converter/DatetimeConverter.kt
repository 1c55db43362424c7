/*
 * Converts a DateTime to epoch milliseconds for Room and back; null goes in as null but comes out
 * as DateTime(0), the Unix epoch.
 */
package com.galmetia.network.model.converter

import androidx.room.TypeConverter
import org.joda.time.DateTime

/**
 * Stores a DateTime as epoch milliseconds.
 */
class DatetimeConverter {
    @TypeConverter
    fun dateToTimestamp(date: DateTime?): Long? = date?.millis

    @TypeConverter
    fun fromTimestamp(value: Long?): DateTime = DateTime(value ?: 0L)
}
