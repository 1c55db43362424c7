package com.galmetia.network.model

import g.w.z

/**
 * One abstract accessor per DAO; callers reach every DAO through this class.
 */
abstract class AppDatabase : z() {
    abstract fun goStationClusterDao(): GoStationClusterDao
    abstract fun goStationDao(): GoStationDao
    abstract fun messageDataDao(): MessageDataDao
    abstract fun scooterDao(): ScooterDao
    abstract fun badgeDataDao(): BadgeDataDao
}
