package app.map.ui

import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment

/**
 * A Data Binding Component implementation to register Binding adapters for the fragment.
 */
internal class MapBindingAdapterHolder(fragment: Fragment) :
    DataBindingComponent {
    private val adapter = MapBindingAdapters(
        fragment
    )

    /**
     * Data Binding reaches the instance adapters through this getter; one instance serves every
     * binding made with this component.
     */
    override fun getMapBindingAdapters(): MapBindingAdapters {
        return adapter
    }
}
