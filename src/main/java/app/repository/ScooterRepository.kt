/*
 * Fetches a scooter's detail from the server, caches it in the scooter DAO, and clears that cache
 * when a logout event is posted. getScooterDetail wraps an anonymous NetworkBoundResource that
 * reads the cached row by id and asks the server when nothing usable is cached. It turns the
 * response into a ScooterDetail with a formatted Bluetooth address and inserts it into the DAO.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.log.LogUtils
import app.util.LogoutEvent
import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.ScooterDao
import com.galmetia.network.model.ScooterDetail
import com.galmetia.network.model.TokenData
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.GoServer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScooterRepository(config: Config, private val scooterDao: ScooterDao, private val authRepository: AuthRepository,
                        private val goServer: GoServer
) {

    /**
     * Subscribes this instance to the default EventBus on construction so that clearDataWhenLogout
     * receives LogoutEvent posts; nothing here unregisters it.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on an EventBus background thread and starts deleteAll on the io scheduler without
     * waiting for or handling its result.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun clearDataWhenLogout(event: LogoutEvent) {
        scooterDao.deleteAll().subscribeOn(Schedulers.io()).subscribe()
    }

    suspend fun getScooterDetail(scooterId: String): LiveData<Resource<ScooterDetail?>> {
        return object :
            NetworkBoundResource<ScooterDetail?, ServerResponse.GetScooterDetail>(authRepository, true) {
            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.GetScooterDetail> {
                val body = Request.GetScooterDetail(token ?: TokenData.emptyToken(), scooterId)
                return ApiResponse(goServer.getScooterDetail(body))
            }
            override fun convertResponse(response: ServerResponse.GetScooterDetail): ScooterDetail {
                LogUtils.instance.logDebug(
                    "NetworkBoundResource",
                    "processResponse $response"
                )
                // Formats the first six entries as uppercase two-digit hex joined by colons, so
                // 10, 1, 0, 2, 3, 4 becomes 0A:01:00:02:03:04; an array with fewer than six
                // entries would throw an index error.
                val btMacByte = response.scooterDetail.btMacByte
                val btMac = if (null != btMacByte) {
                    String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                        btMacByte[0],
                        btMacByte[1],
                        btMacByte[2],
                        btMacByte[3],
                        btMacByte[4],
                        btMacByte[5])
                } else {
                    // A missing address yields an empty string rather than null.
                    LogUtils.instance.logDebug("NetworkBoundResource", "Bt mac is ")
                    ""
                }


                return ScooterDetail(response.scooterDetail.scooterId,
                    response.scooterDetail.plate,
                    btMac, response.scooterDetail.fwFeatureBit)
            }

            override suspend fun saveCallResult(data: ScooterDetail?) {
                LogUtils.instance.logDebug(
                    "NetworkBoundResource",
                    "saveCallResult $data"
                )
                // A null result is skipped, so nothing is written.
                data?.let { scooterDao.insert(it) }
            }

            /**
             * Asks for a request when no row is cached for this id or when the cached detail
             * reports isEmpty.
             */
            override fun shouldFetch(data: ScooterDetail?): Boolean {
                return null == data || data.isEmpty
            }

            override suspend fun loadFromDb(): ScooterDetail? {
                return scooterDao.getScooterData(scooterId)
            }
        }.build().asLiveData()
    }

    companion object Initializer
}
