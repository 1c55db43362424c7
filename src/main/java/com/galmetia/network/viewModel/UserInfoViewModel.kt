package com.galmetia.network.viewModel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import app.repository.DataStore

import com.galmetia.network.model.Resource
import com.galmetia.network.model.User
import com.galmetia.network.model.UserContract

/**
 * The user's profile and contract for the profile menu: user and userContract load them, and the
 * observer puts what it shows into userProfile and contract.
 */
class UserInfoViewModel(private val dataStore: DataStore) : ObservableViewModel() {

    val userProfile = ObservableField<User>()
    val contract = ObservableField<UserContract>()

    val user: LiveData<Resource<User>>
        get() = liveData {
            emitSource(dataStore.getUser())
        }

    val userContract: LiveData<Resource<UserContract>>
        get() = liveData {
            emitSource(dataStore.getUserContract())
        }
}
