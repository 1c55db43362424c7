/*
 * Declares message storage access: suspend calls for reads and writes, a paging DataSource.Factory
 * keyed by Int position, and an RxJava Completable for clearing everything.
 */
package com.galmetia.network.model

import androidx.paging.DataSource
import io.reactivex.Completable

interface MessageDataDao {
    suspend fun getAll(): List<MessageData>

    fun getAllAsDataSource(): DataSource.Factory<Int, MessageData>

    suspend fun deleteById(id: String)

    fun deleteAll(): Completable

    suspend fun setRead(read: Boolean): Int

    suspend fun insert(message: MessageData)

    suspend fun insertAll(messages: List<MessageData>)
}
