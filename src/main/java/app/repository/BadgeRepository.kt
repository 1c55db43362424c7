/*
 * Builds a NetworkBoundResource that loads badges from BadgeDataDao, asks GoServer for changes
 * since the BADGE last-update time, and writes the answer back through saveBadges. convertResponse
 * keeps the raw response so that saveCallResult can store it and move the last-update time to its
 * cachedTime; updateBadge changes one row's new flag.
 */
package app.repository

import androidx.lifecycle.LiveData
import com.galmetia.network.model.BadgeData
import com.galmetia.network.model.BadgeDataDao
import com.galmetia.network.model.BadgeWebData
import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.GoServer
import org.joda.time.DateTime

/**
 * The user's badges: from GoServer, kept in Room, with the "new" mark set old once seen.
 */
class BadgeRepository(
    private val config: Config,
    private val badgeDataDao: BadgeDataDao,
    private val authRepository: AuthRepository,
    private val goServer: GoServer
) {

    suspend fun fetchBadgeList(): LiveData<Resource<List<BadgeData>>> =
        object : NetworkBoundResource<List<BadgeData>, ServerResponse.GetBadgeList>(authRepository, true) {
            // Set by convertResponse; while it is null, saveCallResult stores nothing.
            private var response: ServerResponse.GetBadgeList? = null

            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.GetBadgeList> {
                // Badges are requested for the first scooter in the contract, or with an empty id
                // when there is none.
                val scooterId = config.userContract?.scooterData?.firstOrNull()?.scooterId ?: ""
                // Without a stored time, the request starts from the epoch, DateTime(0).
                val lastUpdate = config.getLastUpdate(Config.LastUpdate.BADGE) ?: DateTime(0)
                return ApiResponse(goServer.getBadgeList(Request.GetBadgeList(token ?: TokenData.emptyToken(), scooterId, LastUpdateTime = lastUpdate)))
            }

            override fun convertResponse(item: ServerResponse.GetBadgeList): List<BadgeData> {
                response = item
                return item.badges.orEmpty().map { it.toBadgeData() }
            }

            override suspend fun saveCallResult(item: List<BadgeData>) {
                response?.let {
                    BadgeListSaver(this@BadgeRepository, it).save()
                    // Fetches after this are skipped until this cachedTime passes; see
                    // shouldFetch.
                    config.setLastUpdate(Config.LastUpdate.BADGE, it.cachedTime)
                }
            }

            // Fetches when the table is empty or no time is stored. With a stored time of 10:00, a
            // call at 09:59 reads Room and a call at 10:01 asks the server.
            override fun shouldFetch(data: List<BadgeData>?): Boolean =
                data.isNullOrEmpty() || config.getLastUpdate(Config.LastUpdate.BADGE)?.isBeforeNow ?: true

            override suspend fun loadFromDb() = badgeDataDao.getAll()
        }.build().asLiveData()

    fun saveBadges(badges: List<BadgeWebData>) {
        badgeDataDao.insertAll(badges.map { it.toBadgeData() })
    }

    fun updateBadge(id: String, isNew: Int) {
        badgeDataDao.setNew(id, isNew)
    }
}
