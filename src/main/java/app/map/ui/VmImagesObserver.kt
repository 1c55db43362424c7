/*
 * Handles the result of loading a station's images. On success it stores the first image's url on
 * the marker and asks the view model to refresh that marker and its detail. ERROR and LOADING only
 * log.
 */
package app.map.ui

import androidx.lifecycle.Observer
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.model.VmImagesData
import com.galmetia.network.model.marker.GSMarkerData
import com.galmetia.network.model.marker.MarkerData
import com.galmetia.network.ui.map.MapFragment
import app.log.LogUtils

internal class VmImagesObserver constructor(
    private val fragment: MapFragment, private val marker: MarkerData?
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Any value that isn't a Resource throws ClassCastException here.
        val resource = value as Resource<*>

        when (resource.status) {
            Status.SUCCESS -> {
                LogUtils.instance.logDebug(
                    "MapFragment", "getVmImages SUCCESS" + " > result: "
                            + resource.data as VmImagesData?
                )

                (resource.data as VmImagesData?)?.let {
                    // Only the first image is used; a null or empty image list gives a null url.
                    val imageUrl = it.images?.firstOrNull()?.url
                    marker?.imageUrl = imageUrl
                    // The marker must be a non-null GSMarkerData at this point, and the marker
                    // list is updated before the detail.
                    fragment.mapViewModel.updateGSMarker(marker as GSMarkerData)
                    fragment.mapViewModel.updateMarkerDetail(marker)
                }
            }
            Status.ERROR -> LogUtils.instance.logDebug("MapFragment", "getVmImages ERROR")
            Status.LOADING -> LogUtils.instance.logDebug("MapFragment", "getVmImages LOADING")
        }
    }
}
