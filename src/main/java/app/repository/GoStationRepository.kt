/*
 * Serves station, cluster, rating and VM image data as LiveData, each through a
 * NetworkBoundResource subclass that picks between a local source and a server call. Each subclass
 * overrides the same hooks. shouldFetch compares local data with stored last-update or cached
 * times, requestApi builds a Request with the token (an empty token when it is null),
 * convertResponse maps the reply, and saveCallResult stores it. Stations and clusters live in DAO
 * tables whose last-update times sit in Config, while ratings and VM images live only in this
 * instance's hash maps. The instance registers itself on the default EventBus when built, so a
 * LogoutEvent empties both DAO tables.
 */
package app.repository

import app.log.LogUtils.Companion.logDebug
import app.log.LogUtils.Companion.logError
import app.log.LogUtils.Companion.logInfo
import app.log.LogUtils.Companion.logWarn
import app.util.LogoutEvent
import app.util.Utils
import com.aihuanhuan.network.BuildConfig
import com.galmetia.network.model.Config
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.GoStationCluster
import com.galmetia.network.model.GoStationClusterDao
import com.galmetia.network.model.GoStationDao
import com.galmetia.network.model.GoStationData
import com.galmetia.network.model.TokenData
import com.galmetia.network.model.VmImagesData
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.GoServer
import com.galmetia.network.remote.api.ServerResultCode
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class GoStationRepository (
        private val config: Config,
        private val goStationDao: GoStationDao,
        private val goStationClusterDao: GoStationClusterDao,
        private val authRepository: AuthRepository,
        private val goServer: GoServer
){

    /**
     * Ratings keyed by station id string. Only convertResponse in getGSRatingList fills it,
     * getGSRating and that resource's loadFromDb read it, and clearRatingCache empties it.
     */
    private val gsRatingCache: HashMap<String, GSRating> = hashMapOf()

    /**
     * EventBus calls this on a background thread. Both deletes are started on the io scheduler
     * without waiting for completion. The rating and VM image maps are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun clearDataWhenLogout(event: LogoutEvent) {
        goStationDao.deleteAll().subscribeOn(Schedulers.io()).subscribe()
        goStationClusterDao.deleteAll().subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Each call builds a new GscDataLoader, so its lastUpdate field belongs to that one request.
     */
    suspend fun getGSCData(level: Int) = GscDataLoader(level).build().asLiveData()

    suspend fun getOperatingGSForDebug() = goStationDao.getOperatingGSForDebug()

    suspend fun getGSRatingList(gsIds: Array<String>) = object
    : NetworkBoundResource<List<GSRating>, ServerResponse.GetDPRating>(authRepository, true) {
        // A null token is replaced with TokenData.emptyToken() before the request is built.
        override suspend fun requestApi(token: TokenData?) = (token ?: TokenData.emptyToken()).let {
            var querySlice = gsIds
            // the rating request only takes the first 30 ids
            if (querySlice.size > 30) {
                // Indices 0..29 keep exactly 30 ids, so a 45-id query sends the first 30.
                querySlice = querySlice.slice(IntRange(0, 29)).toTypedArray()
                logWarn(TAG, "slice list size = ${querySlice.size}")
            }
            Request.GetDPRating(it, querySlice).let {
                ApiResponse(goServer.getRatingData(it)) }
        }

        // Nothing is written here, because convertResponse already puts each rating into
        // gsRatingCache.
        override suspend fun saveCallResult(data: List<GSRating>) {
        }

        override fun shouldFetch(data: List<GSRating>?): Boolean {
            logWarn(TAG, "should fetch: temp data size = ${data?.size}, query size = ${gsIds.size}")

            // Fetches when the cache covers fewer ids than were asked for, for example 4 cached
            // for 5 requested, or when any cached item's cacheTime has already passed.
            if (data.isNullOrEmpty() || data.size < gsIds.size) return true
            val now = DateTime()
            for (item in data) {
                if (now.isAfter(item.cacheTime)) {
                    logWarn(TAG, "data ${item.id} cache time = ${item.cacheTime}")
                     return true
                }
            }
            logWarn(TAG, "all rating temp data are in cache time")

            return false
        }

        // Collects cached ratings in gsIds order and skips ids with no entry, so the list can be
        // shorter than gsIds.
        override suspend fun loadFromDb()
                = ArrayList<GSRating>().let { cacheList ->
            gsIds.forEach { getGSRating(it)?.also { cacheList.add(it) } }
            cacheList
        }

        // Each rating is stamped with the response cachedTime that shouldFetch later checks, then
        // stored by id. The empty list it returns means callers read ratings from gsRatingCache.
        override fun convertResponse(response: ServerResponse.GetDPRating): List<GSRating> {
            response.gsRatingList.forEach {
                it.cacheTime = response.cachedTime
                gsRatingCache[it.id.toString()] = it
            }

            return arrayListOf()
        }

    }.build().asLiveData()

    suspend fun getGoStation(fullUpdate: Boolean) =
        object
        : NetworkBoundResource<List<GoStationData>, ServerResponse.GetGoStationList>(authRepository, true) {
            override fun convertResponse(response: ServerResponse.GetGoStationList): List<GoStationData> {
                // A non-empty list is kept and moves the GS last-update time to the response
                // cachedTime. A null or empty list gives an empty list and leaves the time
                // unchanged.
                val dataList = response.goStationList?.let {
                    if (it.isNotEmpty()) {
                        it.toList().also {
                            config.setLastUpdate(Config.LastUpdate.GS, response.cachedTime)
                        }
                    } else {
                        null
                    }
                } ?: ArrayList<GoStationData>().also {
                    if (fullUpdate) {
                        logError(TAG, "go fully update and still get empty list!")
                    }
                }
                // Only incremental updates compare checksums. On a mismatch the last-update time
                // is cleared, so the next shouldFetch finds null and returns true, and the next
                // request is sent with a null time.
                if (!fullUpdate && (Utils.bytesToLong(
                        response.checksum
                    ) != goStationDao.getChecksum())
                ) {
                    logInfo(
                        TAG,
                        "checksum not equal (get ${Utils.bytesToLong(response.checksum)}, local ${goStationDao.getChecksum()}), initiate fully update"
                    )
                    config.setLastUpdate(Config.LastUpdate.GS, null)
                } else {
                    logInfo(TAG, "checksum complete(${Utils.bytesToLong(response.checksum)}, ${goStationDao.getChecksum()})")
                }

                return dataList
            }

            override suspend fun saveCallResult(data: List<GoStationData>) {
                // An empty result leaves the table untouched.
                if (data.isNotEmpty()) {
                    goStationDao.insertAll(data)
                }
            }

            override fun shouldFetch(data: List<GoStationData>?): Boolean {
                config.getLastUpdate(Config.LastUpdate.GS)?.let {
                    logDebug(TAG, "go station last update time = $it, isBeforeNow ${it.isBeforeNow}")
                    // Skips the network only when local data exists, the stored time has not yet
                    // passed and this is not a full update. For example, a future time with 10
                    // stored stations and fullUpdate false gives false.
                    return if (!data.isNullOrEmpty() && !it.isBeforeNow && !fullUpdate)  false else true
                }

                return true
            }

            override suspend fun loadFromDb(): List<GoStationData> {
                return goStationDao.getOperatingGS()
            }

            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.GetGoStationList> {
                return (token ?: TokenData.emptyToken()).let {
                    // The request carries the stored GS last-update time, which is null after a
                    // checksum mismatch.
                    return Request.GetGoStationList(config.getLastUpdate(Config.LastUpdate.GS), it)
                        .run { ApiResponse(goServer.getVmList(this)) } }
            }

        }.build().asLiveData()

    /**
     * VM image data keyed by vmId. getVmsImages fills it through saveCallResult and reads it
     * through loadFromDb.
     */
    private val vmImagesCache: HashMap<String, VmImagesData> = hashMapOf()

    fun getGSRating(gsId: String): GSRating? {
        return gsRatingCache[gsId]
    }

    suspend fun getAllClusters()= goStationClusterDao.getAll()

    suspend fun getVmsImages(vmId: String) = object
        : NetworkBoundResource<VmImagesData?, ServerResponse.GetVmsImages>(authRepository, true){
        override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.GetVmsImages> {
            return (token ?: TokenData.emptyToken()).let {
                Request.GetVmsImages(it, listOf(vmId)).run {
                    ApiResponse(goServer.getVmsImages(this))
                }
            }
        }

        override suspend fun saveCallResult(data: VmImagesData?) {
            logDebug(TAG, "getVmsImages saveCallResult $data")
            data?.let {vmImages ->
                vmImagesCache[vmImages.vmId] = vmImages
            }
        }

        override fun shouldFetch(data: VmImagesData?): Boolean {
            // The also is bound to the true literal, so the log line runs only when data or its
            // cachedTime is null. Otherwise the result is whether cachedTime has passed.
            return data?.cachedTime?.isBeforeNow ?: true.also {
                logDebug(TAG, "getVmsImages cachedTime [${data?.cachedTime}] shouldFetch : $it")
            }
        }

        override fun convertResponse(response: ServerResponse.GetVmsImages): VmImagesData? {
            logDebug(TAG, "getVmsImages processResponse $response")
            // Keeps only the first entry of the reply and gives null when the list is null or
            // empty.
            return response.vmImagesData?.getOrNull(0)?.apply {
                cachedTime = response.cachedTime
            }
        }

        override suspend fun loadFromDb(): VmImagesData?
            = vmImagesCache[vmId]

    }.build().asLiveData()

    fun clearAll() {
        // Only builds whose flavor is not "pro" clear anything. In "pro" builds the call does
        // nothing.
        if (BuildConfig.FLAVOR != "pro") {
            goStationDao.deleteAll().subscribeOn(Schedulers.io()).subscribe()
            goStationClusterDao.deleteAll().subscribeOn(Schedulers.io()).subscribe()
            clearRatingCache()
        }
    }

    fun clearRatingCache() {
        gsRatingCache.clear()
    }

    /**
     * The integer level is stored on clusters as level / 10, so level 15 is stored and queried as
     * 1.5.
     */
    inner class GscDataLoader(private val level: Int)
        : NetworkBoundResource<List<GoStationCluster>, ServerResponse.GoStationGroup>(authRepository, true) {
        /**
         * Holds a time shared across hooks. shouldFetch copies in the Config value, requestApi
         * overwrites it with the first response's cachedTime, and saveCallResult writes it back to
         * Config.
         */
        private var lastUpdate: DateTime? = null

        // fetches the signed download info first, then downloads the cluster group from its url
        override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.GoStationGroup> {
            // An unsuccessful first call yields CODE_FAIL "get signed download info fail". A
            // successful call with a null body yields "signed download info empty". Neither path
            // starts the download.
            return (token ?: TokenData.emptyToken()).let {
                Request.GetGoStationGroup(config.getLastUpdate(Config.LastUpdate.GSC), level, it)
                    .run { ApiResponse(goServer.getVmMapLevelList(this)) }
            }.takeIf {
                logWarn(TAG, "get GSC data $level api response, body = ${it.body}")
                it.isSuccessful()
            }?.run {
                body?.let {
                    lastUpdate = it.cachedTime
                    ApiResponse(goServer.getVmMapGroup(
                        it.signedDownloadInfo.url
                    ))
                } ?: ApiResponse(
                    ServerResultCode.CODE_FAIL,
                    "signed download info empty",
                    null
                )
            } ?: ApiResponse(
                ServerResultCode.CODE_FAIL,
                "get signed download info fail",
                null
            )
        }

        override suspend fun saveCallResult(data: List<GoStationCluster>) {
            // Clusters are inserted before the GSC time is saved, and that time comes from
            // lastUpdate set in requestApi.
            goStationClusterDao.insertAll(data)
            config.setLastUpdate(Config.LastUpdate.GSC, lastUpdate)
        }

        override fun shouldFetch(data: List<GoStationCluster>?): Boolean {
            // With no stored GSC time the result is true. Otherwise it fetches when the level has
            // no local clusters or the stored time has passed.
            config.getLastUpdate(Config.LastUpdate.GSC)?.run {
                lastUpdate = this
                return data.isNullOrEmpty() || lastUpdate?.isBeforeNow == true
            }

            return true
        }

        override suspend fun loadFromDb(): List<GoStationCluster> {
            // Uses the same level / 10f scale that convertResponse writes, so the query matches
            // the saved rows.
            return goStationClusterDao.getLevel(level / 10f)
        }

        override fun convertResponse(response: ServerResponse.GoStationGroup): List<GoStationCluster> {
            // Tags every cluster with its float level so loadFromDb can find it later.
            return response.clusterPoints.toList().apply {
                forEach {
                    it.level = level.toFloat() / 10
                }
            }
        }
    }

    init {
        // Registration is what lets EventBus deliver LogoutEvent to clearDataWhenLogout.
        EventBus.getDefault().register(this)
    }

    companion object {
        /**
         * Every log line in this repository uses this tag.
         */
        private const val TAG = "NetworkBoundResource"
    }

}
