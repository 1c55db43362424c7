package app.ui.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * SettingsFragment's directions: legal documents, the on-board charger, the debug menu.
 */
object ObcSequence {
    /** type is "eula" or "privacy" (LegalInfoArgs.type). */
    fun actionToLegalDocument(type: String): NavDirections = ActionToLegalDocument(type)

    fun actionToOnboardCharger(): NavDirections = ActionOnlyNavDirections(R.id.action_settings_to_obc)

    fun actionToDebugMenu(): NavDirections = ActionOnlyNavDirections(R.id.action_settings_to_debugsettings)

    private data class ActionToLegalDocument(val type: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_settings_to_legalInfo

        override fun getArguments(): Bundle = Bundle().apply { putString("type", type) }
    }
}
