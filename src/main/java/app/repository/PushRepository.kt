/*
 * Registers and unregisters this device for push messages with the server, and keeps the outcome
 * as a boolean flag on the shared config. Each method wraps an anonymous NetworkBoundResource
 * whose overrides read that flag as the cached value. They build the request from the push token,
 * app id, current time, locale and auth token, then write the server's answer back to the flag.
 */
package app.repository

import androidx.lifecycle.LiveData
import com.galmetia.network.App
import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.push.MyPushMsgService
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.GoServer
import app.util.Utils

class PushRepository(private val config: Config,
                     private val authRepository: AuthRepository, private val goServer: GoServer)  {

    suspend fun register(): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean, ServerResponse.RegisterPush>(authRepository,
            true) {
            /**
             * Falls back to TokenData.emptyToken() when no auth token is passed, so the request is
             * still built and sent.
             */
            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.RegisterPush> {
                val body = Request.RegisterPush(
                    3,
                    config.appGuid,
                    MyPushMsgService.instance.getToken(),
                    Utils.getCurrentTimeString(),
                    Utils.getCurrentLocale(App.instance.applicationContext),
                    token ?: TokenData.emptyToken()
                )
                return ApiResponse(goServer.registerPush(body))
            }

            /**
             * A null result counts as failure. The flag is written here because saveCallResult
             * below stores nothing.
             */
            override fun convertResponse(response: ServerResponse.RegisterPush): Boolean {
                val registered = response.result ?: false
                config.isPushRegistered = registered
                return registered
            }

            override suspend fun saveCallResult(data: Boolean) {
            }

            /**
             * Ignores the passed value and asks for a request only while the config flag says the
             * device is not yet registered.
             */
            override fun shouldFetch(data: Boolean?): Boolean {
                return !config.isPushRegistered
            }

            override suspend fun loadFromDb(): Boolean {
                return config.isPushRegistered
            }
        }.build().asLiveData()
    }

    suspend fun unregister(): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean, ServerResponse.RegisterPush>(authRepository,
            true) {
            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.RegisterPush> {
                val body = Request.RegisterPush(
                    3,
                    config.appGuid,
                    MyPushMsgService.instance.getToken(),
                    Utils.getCurrentTimeString(),
                    Utils.getCurrentLocale(App.instance.applicationContext),
                    token ?: TokenData.emptyToken()
                )
                return ApiResponse(goServer.unregisterPush(body))
            }

            /**
             * Returns true when the server confirms removal and stores the opposite in the flag: a
             * true result leaves isPushRegistered false, while a false or null result sets it to
             * true.
             */
            override fun convertResponse(response: ServerResponse.RegisterPush): Boolean {
                val unregister = response.result ?: false
                config.isPushRegistered = !unregister
                return unregister
            }

            override suspend fun saveCallResult(data: Boolean) {
            }

            /**
             * Always requests, whatever the flag holds.
             */
            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            /**
             * Reports success as the inverse of the flag, matching what convertResponse stores.
             */
            override suspend fun loadFromDb(): Boolean {
                return !config.isPushRegistered
            }
        }.build().asLiveData()
    }
}
