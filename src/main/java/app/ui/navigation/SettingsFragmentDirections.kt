/*
 * Builds the NavDirections the settings screen navigates with. The legal-document direction
 * carries its document type as a "type" argument; the charger and debug-menu directions carry no
 * arguments.
 */
package app.ui.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * Directions out of the settings screen.
 */
class SettingsFragmentDirections {
    data class ActionToLegalDocument(val type: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_settings_to_legalInfo

        /**
         * Each call builds a new Bundle holding only the type string under the key "type".
         */
        override fun getArguments(): Bundle = Bundle().apply { putString("type", type) }
    }

    companion object {
        fun actionToLegalDocument(type: String): NavDirections = ActionToLegalDocument(type)

        fun actionToOnboardCharger(): NavDirections = ActionOnlyNavDirections(R.id.action_settings_to_obc)

        fun actionToDebugMenu(): NavDirections = ActionOnlyNavDirections(R.id.action_settings_to_debugsettings)
    }
}
