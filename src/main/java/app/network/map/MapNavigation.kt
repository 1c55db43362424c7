package app.network.map

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * The map's menu sheets (ProfileMenuBottomSheet, SupportMenuBottomSheet) navigate with these; each
 * starts from mapFragment.
 */
object MapNavigation {
    /** My account: the web page at url (null for the default one) with the given query string. */
    fun openWeb(url: String?, query: String?): NavDirections = OpenWeb(url, query)

    fun openSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_map_to_settings)

    /** The scooter list of the support screen, to pick the scooter to chat about. */
    fun openScooterList(): NavDirections = ActionOnlyNavDirections(R.id.action_map_to_support)

    /** The in-app browser on url. */
    fun openSupportPage(url: String): NavDirections = OpenSupportPage(url)

    private data class OpenWeb(val url: String?, val query: String?) : NavDirections {
        override fun getActionId(): Int = R.id.action_map_to_myPlan

        override fun getArguments(): Bundle = Bundle().apply {
            putString("url", url)
            putString("queryString", query)
        }
    }

    private data class OpenSupportPage(val url: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_map_to_tutorialWeb

        override fun getArguments(): Bundle = Bundle().apply { putString("url", url) }
    }
}
