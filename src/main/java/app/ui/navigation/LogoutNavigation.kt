package app.ui.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * After logout the settings screen goes back to main, which routes a signed-out user to sign-in.
 */
object LogoutNavigation {
    fun toLoginDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_settings_to_main)
}
