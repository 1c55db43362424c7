/*
 * Gives the screen LiveData for the auth token and the user contract, each forwarding a repository
 * source, and sends a tracking URL to the server. sendTrackUrl suspends, so it must be called from
 * a coroutine, and it keeps no state.
 */
package com.galmetia.network.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import app.log.LogUtils
import app.repository.AuthRepository
import app.repository.DataStore

import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.model.UserContract
import com.galmetia.network.remote.api.GoServer

class MainViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: DataStore,
    private val goServer: GoServer
) : ObservableViewModel() {

    companion object {
        const val TAG = "MapViewModel"
    }

    /**
     * Each read yields a fresh LiveData forwarding the repository's source, so hold on to the
     * returned instance.
     */
    val authToken: LiveData<Resource<TokenData>>
        get() = liveData {
            emitSource(authRepository.getAuthTokenLiveData())
        }

    val userContract: LiveData<Resource<UserContract>>
        get() = liveData {
            emitSource(userRepository.getUserContract())
        }

    suspend fun sendTrackUrl(url: String) {
        LogUtils.instance.logDebug(TAG, "sendTrackUrl <$url>")
        goServer.sendTrackUrl(url).let {
            LogUtils.instance.logDebug(TAG, "sendTrackUrl result : $it")
            // The response body is closed without being read; only the response's string form is
            // logged.
            it.body()?.close()
        }
    }

}
