/*
 * Shows the profile menu bottom sheet from the map's left menu button, tagged "Left_Menu" in the
 * fragment's child fragment manager.
 */
package app.map.ui

import android.view.View
import app.network.statusmaps.ProfileMenuBottomSheet
import com.galmetia.network.ui.map.MapFragment

internal class LeftMenuClickListener(private val fragment: MapFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var menuFragment =
            fragment.childFragmentManager.findFragmentByTag("Left_Menu")
        if (menuFragment == null) {
            // showNow adds the sheet at once, so a second tap finds the tag and no second copy is
            // created.
            ProfileMenuBottomSheet().showNow(fragment.childFragmentManager, "Left_Menu")
        } else {
            menuFragment =
                menuFragment as ProfileMenuBottomSheet
            menuFragment.showsDialog
        }
    }

}
