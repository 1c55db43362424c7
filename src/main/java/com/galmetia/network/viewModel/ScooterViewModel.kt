/*
 * Exposes the scooters of the configured user contract and tracks which one is selected, treating
 * the first scooter as selected until an id is set. Detail lookups are handed to the repository
 * and returned as LiveData.
 */
package com.galmetia.network.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.ScooterDetail
import com.galmetia.network.remote.ServerResponse.ScooterData

import app.log.LogUtils
import app.repository.ScooterRepository

class ScooterViewModel (
    private val scooterRepository: ScooterRepository,
    private val config: Config
) : ObservableViewModel() {
    var currentScooterId: String? = null

    /**
     * Rebuilt from config on every read, so it follows contract changes; empty when there is no
     * contract or no scooter data.
     */
    val scooterList: List<ScooterData>
        get() = config.userContract?.scooterData?.toList() ?: emptyList()


    val defaultScooterId: String
        get() = if (scooterList.isNotEmpty()) scooterList[0].scooterId else ""

    // Falls back to the first scooter of the contract when none has been selected yet
    fun isCurrentSelectScooter(scooterId: String): Boolean {
        LogUtils.instance.logDebug(TAG, "isEqual <$currentScooterId"
                + "" + scooterId + "" + (scooterId == currentScooterId)
        )
        // Example: with scooters A and B and no selection, only A returns true.
        return if (currentScooterId == null) {
            (scooterId == defaultScooterId)
        } else {
            (scooterId == currentScooterId)
        }

    }

    fun fakeList() : List<ScooterData>  {
        return listOf(ScooterData("", "", 0, 0, ""))
    }

    fun getScooterDetail(scooterId: String): LiveData<Resource<ScooterDetail?>> {
        return liveData {
            // The block starts once the result has an active observer, then re-emits each value of
            // the repository's LiveData.
            emitSource(scooterRepository.getScooterDetail(scooterId))
        }
    }

    companion object {
        const val TAG = "ScooterViewModel"
    }
}
