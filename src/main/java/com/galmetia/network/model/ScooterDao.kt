/*
 * Declares reads and writes of stored scooter details keyed by plate id, mostly as suspend
 * functions.
 */
package com.galmetia.network.model

import io.reactivex.Completable

interface ScooterDao {

    suspend fun getScooterData(plateId: String): ScooterDetail?

    suspend fun getAllPlate(): List<String>

    suspend fun getAllScooterData(): List<ScooterDetail>

    suspend fun getBtMac(plateId: String): String?

    suspend fun getBtMacFromList(idList : List<String>): List<String?>

    suspend fun insert(scooterDetail: ScooterDetail)

    suspend fun insertAll(scooterDetails: List<ScooterDetail>)

    /**
     * Returns an RxJava Completable, so nothing is deleted until it is subscribed to.
     */
    fun deleteAll(): Completable

}
