package com.galmetia.network.ui.profile

import androidx.lifecycle.Observer
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.model.TokenData

/**
 * Loads MyPlanFragment's page once MainViewModel's auth token has been checked (and refreshed when
 * due), so the page is posted the current token.
 */
class AuthTokenObserver(private val fragment: MyPlanFragment) : Observer<Resource<TokenData>> {
    override fun onChanged(result: Resource<TokenData>?) {
        if (result != null && result.status != Status.LOADING) {
            fragment.initMyPlan()
        }
    }
}
