/*
 * Logs each state of the push-registration result; MapFragment observes one shared instance on its
 * view lifecycle.
 */
package com.galmetia.network.ui.map

import androidx.lifecycle.Observer

import app.log.LogUtils
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status

/**
 * The private constructor makes INSTANCE the only object, which holds no per-fragment state.
 */
class RegisterPushObserver private constructor() : Observer<Resource<Boolean>> {

    override fun onChanged(value: Resource<Boolean>) {
        when (value.status) {
            Status.SUCCESS -> LogUtils.logDebug(TAG, "observe register push result = ${value.data}")
            Status.LOADING -> LogUtils.logDebug(TAG, "loading register push ...")
            Status.ERROR -> LogUtils.logError(TAG, "observe register push error = ${value.message}")
        }
    }

    companion object {
        /**
         * Logs are written under MapFragment's tag.
         */
        private const val TAG = "MapFragment"

        val INSTANCE = RegisterPushObserver()
    }
}
