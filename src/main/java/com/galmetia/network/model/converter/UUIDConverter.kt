package com.galmetia.network.model.converter

import androidx.room.TypeConverter
import java.util.UUID

/**
 * Stores a UUID as its text form.
 */
class UUIDConverter {
    @TypeConverter
    fun toUUIDString(uuid: UUID): String? = uuid.toString()

    @TypeConverter
    fun fromUUIDString(value: String?): UUID = UUID.fromString(value)
}
