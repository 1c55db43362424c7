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
     * Each call yields a fresh LiveData forwarding the repository's source, so hold on to the
     * returned instance.
     */
    fun getAuthToken(): LiveData<Resource<TokenData>> = liveData {
        emitSource(authRepository.getAuthToken())
    }

    fun getUserContract(): LiveData<Resource<UserContract>> = liveData {
        emitSource(userRepository.getUserContract())
    }

    /**
     * Must run inside a coroutine. The server result is only logged, never returned to the caller.
     */
    suspend fun sendTrackUrl(url: String) {
        LogUtils.instance.logDebug(TAG, "sendTrackUrl <$url>")
        goServer.sendTrackUrl(url).let {
            LogUtils.instance.logDebug(TAG, "sendTrackUrl result : $it")
        }
    }

}
