/*
 * Base for menu bottom sheets. It gets Config from the closest Kodein container and stores the
 * Context given at attach. Subclasses call navigateAndDismiss from click handlers to leave the map
 * screen and close the sheet.
 */
package app.network.statusmaps

import android.content.Context
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.aihuanhuan.network.R
import com.galmetia.network.model.Config
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

abstract class BaseMenuBottomSheet : BottomSheetDialogFragment(), KodeinAware {

    override val kodein by closestKodein()
    protected val config: Config by instance()

    /**
     * Assigned in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context

    protected fun navigateAndDismiss(action: NavDirections) {
        // The NavController is found through the parent fragment's view, so with no parent or no
        // view, nothing happens and the sheet stays open.
        this.parentFragment?.view?.let {
            // Navigate only while the map is the current destination, then close this sheet
            val navHostController = Navigation.findNavController(it)
            if (navHostController.currentDestination?.id == R.id.mapFragment) {
                navHostController.navigate(action)
            }
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
}
