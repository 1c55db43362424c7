/*
 * Directions out of the debug settings screen: a plain action to the debugobc destination, and one
 * to the EULA destination that carries forceShow in its argument Bundle.
 */
package com.galmetia.network.ui.profile

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

object DebugFragmentDirections {
    fun actionDebugFragmentToDebugObc(): NavDirections = ActionOnlyNavDirections(R.id.action_debug_settings_to_debugobc)

    fun actionDebugFragmentToEula(forceShow: Boolean): NavDirections = ActionDebugFragmentToEula(forceShow)

    private data class ActionDebugFragmentToEula(val forceShow: Boolean) : NavDirections {
        override fun getActionId(): Int = R.id.action_debug_settings_to_eula

        override fun getArguments(): Bundle = Bundle().apply { putBoolean("forceShow", forceShow) }
    }
}
