package com.galmetia.network.model

import io.reactivex.Completable

/**
 * Reads suspend, while inserts are plain calls that run on the caller's thread; deleteAll returns a
 * Completable that runs where it is subscribed.
 */
interface GoStationClusterDao {
    suspend fun getAll(): List<GoStationCluster>

    suspend fun getLevel(level: Float): List<GoStationCluster>

    fun insertClusters(cluster: GoStationCluster)

    fun insertAll(clusters: List<GoStationCluster>)

    fun deleteAll(): Completable
}
