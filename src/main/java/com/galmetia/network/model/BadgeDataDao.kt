/*
 * Declares storage operations for BadgeData: a suspending read of all records, single and bulk
 * inserts, a flag update and a delete that both take the id as a string, and a delete-all returned
 * as an RxJava Completable.
 */
package com.galmetia.network.model

import io.reactivex.Completable

interface BadgeDataDao {
    suspend fun getAll(): List<BadgeData>

    fun insert(badgeData: BadgeData)

    fun insertAll(badgeDataList: List<BadgeData>)

    fun setNew(id: String, isNew: Int): Int

    fun deleteById(id: String)

    fun deleteAll(): Completable
}
