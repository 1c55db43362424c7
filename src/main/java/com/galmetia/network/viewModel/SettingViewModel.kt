/*
 * Wraps push unregistration from the repository as observable LiveData.
 */
package com.galmetia.network.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.galmetia.network.model.Resource

import app.repository.PushRepository

class SettingViewModel(private val repository: PushRepository): ObservableViewModel() {
    /**
     * Lazy, so unregister is requested only on first access and that LiveData is reused.
     */
    val unregisterPushSucceed: LiveData<Resource<Boolean>> by lazy {
        liveData {
            emitSource(repository.unregister())
        }
    }

}
