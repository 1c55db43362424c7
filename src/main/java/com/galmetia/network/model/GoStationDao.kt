package com.galmetia.network.model

import io.reactivex.Completable

/**
 * Reads suspend, but getChecksum, the inserts and deleteAll run synchronously on the calling
 * thread.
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
