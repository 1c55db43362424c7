package com.galmetia.network.ui.map

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * The contract banner's ways on from the map: several pending events open the service reminders,
 * no contract opens the new subscription page, one pending event opens its page in my account.
 */
object MapFragmentDirections {
    fun actionMapFragmentToService(): NavDirections = ActionOnlyNavDirections(R.id.action_map_to_service)

    /** url is the page (null for the default new subscription page). */
    fun actionMapFragmentToSubscribeWeb(url: String?, params: String?): NavDirections =
        ToWebPage(R.id.action_map_to_subscribeWeb, url, params)

    fun actionMapFragmentToWeb(url: String?, params: String?): NavDirections =
        ToWebPage(R.id.action_map_to_myPlan, url, params)

    private data class ToWebPage(private val action: Int, val url: String?, val queryString: String?) : NavDirections {
        override fun getActionId(): Int = action

        override fun getArguments(): Bundle = Bundle().apply {
            putString("url", url)
            putString("queryString", queryString)
        }
    }
}
