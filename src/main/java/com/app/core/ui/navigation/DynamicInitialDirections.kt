package com.app.core.ui.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * From the EULA on to the initial screen (landing) once it is agreed or was agreed before.
 */
object DynamicInitialDirections {
    fun dynamicToInitial(): NavDirections = ActionOnlyNavDirections(R.id.action_eula_to_landing)
}
