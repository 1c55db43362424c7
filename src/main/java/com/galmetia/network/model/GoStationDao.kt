package com.galmetia.network.model

import io.reactivex.Completable

/**
 * Reads suspend, but getChecksum and the inserts run synchronously on the calling thread;
 * deleteAll returns a Completable that runs where it is subscribed.
 */
interface GoStationDao {
    suspend fun getAll(): List<GoStationData>

    suspend fun getOperatingGS(): List<GoStationData>

    suspend fun getOperatingGSForDebug(): List<GoStationData>

    fun getChecksum(): Long

    fun insertGoStation(station: GoStationData)

    fun insertAll(stations: List<GoStationData>)

    fun deleteAll(): Completable
}
