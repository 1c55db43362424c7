package app.ui.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * After logout (DialogHelper's logout dialog on the settings screen) the app starts over from the
 * main screen with an empty back stack.
 */
object LogoutNavigation {
    fun toLoginDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_settings_to_main)
}
