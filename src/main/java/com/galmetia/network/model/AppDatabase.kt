/*
 * Room database base class that exposes five data access objects, one for each kind of stored
 * record, through abstract accessors.
 */
package com.galmetia.network.model

import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun goStationClusterDao(): GoStationClusterDao
    abstract fun goStationDao(): GoStationDao
    abstract fun messageDataDao(): MessageDataDao
    abstract fun scooterDao(): ScooterDao
    abstract fun badgeDataDao(): BadgeDataDao
}
