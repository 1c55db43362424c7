/*
 * Shows the support menu bottom sheet from the map's right menu button, tagged "Right_Menu" in the
 * fragment's child fragment manager.
 */
package app.map.ui

import android.view.View
import app.network.statusmaps.SupportMenuBottomSheet
import com.galmetia.network.ui.map.MapFragment

internal class RightMenuClickListener(private val fragment: MapFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var menuFragment =
            fragment.childFragmentManager.findFragmentByTag("Right_Menu")
        if (menuFragment == null) {
            // showNow adds the sheet at once, so a second tap finds the tag and no second copy is
            // created.
            SupportMenuBottomSheet().showNow(fragment.childFragmentManager, "Right_Menu")
        } else {
            menuFragment =
                menuFragment as SupportMenuBottomSheet
            menuFragment.showsDialog
        }
    }
}
