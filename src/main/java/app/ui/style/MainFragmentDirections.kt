/*
 * Gives the main screen a single direction, to the map destination, carrying the switch code as
 * its "switchCode" argument.
 */
package app.ui.style

import android.os.Bundle
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

class MainFragmentDirections {
    data class ActionSwitchPage(val switchCode: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_main_to_map

        /**
         * Each call builds a new Bundle holding only the code, under the key "switchCode".
         */
        override fun getArguments(): Bundle = Bundle().apply { putString("switchCode", switchCode) }
    }

    companion object {
        fun actionSwitchPage(switchCode: String): NavDirections = ActionSwitchPage(switchCode)
    }
}
