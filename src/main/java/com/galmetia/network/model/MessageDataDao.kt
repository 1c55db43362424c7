package com.galmetia.network.model

import g.u.e_2
import k.a.b

interface MessageDataDao {
    suspend fun getAll(): List<MessageData>

    fun getAllAsDataSource(): e_2.b<Int, MessageData>

    suspend fun deleteById(id: String)

    fun deleteAll(): b

    suspend fun setRead(read: Boolean): Int

    suspend fun insert(message: MessageData)

    suspend fun insertAll(messages: List<MessageData>)
}
