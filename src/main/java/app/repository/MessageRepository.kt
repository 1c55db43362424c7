/*
 * Keeps the message centre in Room. fetchMessageList pulls messages from GoServer through
 * NetworkBoundResource and inserts them, observeMessageList pages the stored rows to the list, and
 * the other calls edit one row or all rows. A has-new-message flag lives in both Config and a
 * LiveData; saveCallResult raises it and markAllAsRead clears it, each writing both.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.galmetia.network.model.Config
import com.galmetia.network.model.MessageData
import com.galmetia.network.model.MessageDataDao
import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.GoServer

/**
 * The message centre: messages from GoServer kept in Room, paged to the list, and the unread flag.
 */
class MessageRepository(
    private val config: Config,
    private val messageDataDao: MessageDataDao,
    private val authRepository: AuthRepository,
    private val goServer: GoServer
) {
    companion object {
        /**
         * Number of rows each page of the PagedList loads from the DAO's data source.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * Seeded from Config so the flag carries over a restart before any fetch runs.
     */
    private val hasNewMessage = MutableLiveData(config.hasNewMessage)
    val hasNewMessageLiveData: LiveData<Boolean>
        get() = hasNewMessage

    fun observeMessageList(): LiveData<PagedList<MessageData>> =
        LivePagedListBuilder(messageDataDao.getAllAsDataSource(), PAGE_SIZE).build()

    /**
     * Asks for the messages since the last sync, or for all of them on a forced update.
     */
    suspend fun fetchMessageList(forceUpdate: Boolean): LiveData<Resource<List<MessageData>>> =
        object : NetworkBoundResource<List<MessageData>, ServerResponse.GetMessageList>(authRepository, true) {
            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.GetMessageList> {
                val lastSync = if (forceUpdate) null else config.getLastUpdate(Config.LastUpdate.MESSAGE)
                // Same scooter id as the badge request: the first scooter of the contract, or
                // empty when there is none.
                val scooterId = config.userContract?.scooterData?.firstOrNull()?.scooterId ?: ""
                return ApiResponse(goServer.getMessage(Request.GetMessage(token ?: TokenData.emptyToken(), scooterId, lastSync)))
            }

            override fun convertResponse(item: ServerResponse.GetMessageList): List<MessageData> {
                // The MESSAGE time moves to cachedTime as soon as the response is converted,
                // before the rows are inserted.
                config.setLastUpdate(Config.LastUpdate.MESSAGE, item.cachedTime)
                return item.MessagesList.orEmpty()
            }

            override suspend fun saveCallResult(item: List<MessageData>) {
                messageDataDao.insertAll(item)
                // One unread message is enough to set the flag; a batch in which every message is
                // read leaves it as it was.
                if (item.any { !it.isRead }) {
                    config.hasNewMessage = true
                    // postValue can be called from any thread, which setValue cannot.
                    hasNewMessage.postValue(true)
                }
            }

            // A forced update always fetches. Otherwise, as for badges, it fetches when the table
            // is empty or the stored time is missing or past.
            override fun shouldFetch(data: List<MessageData>?): Boolean =
                forceUpdate || data.isNullOrEmpty() ||
                        config.getLastUpdate(Config.LastUpdate.MESSAGE)?.isBeforeNow ?: true

            override suspend fun loadFromDb() = messageDataDao.getAll()
        }.build().asLiveData()

    suspend fun deleteMessage(message: MessageData) {
        messageDataDao.deleteById(message.id.toString())
    }

    suspend fun saveMessage(message: MessageData) {
        messageDataDao.insert(message)
    }

    suspend fun markAllAsRead() {
        messageDataDao.setRead(true)
        config.hasNewMessage = false
        hasNewMessage.postValue(false)
    }
}
