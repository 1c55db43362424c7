package app.ui.style

import android.os.Bundle
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * Where MainFragment goes once the auth token and contract have loaded: the map, carrying the
 * page asked for by the "key_switch_page" extra.
 */
object MainFragmentDirections {
    fun actionSwitchPage(switchCode: String): NavDirections = ActionSwitchPage(switchCode)

    private data class ActionSwitchPage(val switchCode: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_main_to_map

        override fun getArguments(): Bundle = Bundle().apply { putString("switchCode", switchCode) }
    }
}
