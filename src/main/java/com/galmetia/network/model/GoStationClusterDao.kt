package com.galmetia.network.model

import io.reactivex.Completable

/**
 * Reads suspend, while inserts and deleteAll are plain calls that run on the caller's thread.
 */
interface GoStationClusterDao {
    suspend fun getAll(): List<GoStationCluster>

    suspend fun getLevel(level: Float): List<GoStationCluster>

    fun insertClusters(cluster: GoStationCluster)

    fun insertAll(clusters: List<GoStationCluster>)

    fun deleteAll(): Completable
}
