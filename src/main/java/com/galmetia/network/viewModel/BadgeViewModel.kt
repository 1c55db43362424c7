/*
 * Holds data-binding fields for the profile and badge screen and exposes the user and badge list
 * as LiveData forwarding the DataStore and BadgeRepository sources. The binding fields start empty
 * or null and are only filled from outside.
 */
package com.galmetia.network.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.log.LogUtils
import app.repository.BadgeRepository
import app.repository.DataStore

import com.galmetia.network.model.BadgeData
import com.galmetia.network.model.Resource
import com.galmetia.network.model.User

import androidx.databinding.ObservableField

class BadgeViewModel(
    private val userRepository: DataStore,
    private val badgeRepository: BadgeRepository
) : ObservableViewModel() {

    companion object {
        const val TAG = "BadgeViewModel"
    }

    val nickName = ObservableField("")
    val memberSince = ObservableField("")
    val photoUrl = ObservableField("")
    val selectedBadge = ObservableField<BadgeData>()
    val badgeListCache = ObservableField<List<BadgeData>>()

    /**
     * Each call builds a new LiveData, so observe the returned instance instead of calling again.
     */
    fun getBadgeList(): LiveData<Resource<List<BadgeData>>> = liveData {
        emitSource(badgeRepository.fetchBadgeList())
    }

    fun getUser(): LiveData<Resource<User>> = liveData {
        emitSource(userRepository.getUser())
    }

    override fun onCleared() {
        super.onCleared()
        LogUtils.instance.logDebug(TAG, "onCleared")
    }

    // Room refuses the main thread: the update runs on the IO dispatcher.
    fun setOld() = viewModelScope.launch(Dispatchers.IO) {
        // selectedBadge is read when the coroutine runs, not when setOld is called.
        badgeRepository.updateBadge(selectedBadge.get()?.id.toString(), 0)
    }
}
