package app.map.ui

import androidx.lifecycle.Observer
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.ui.map.MapFragment
import app.log.LogUtils
import kotlinx.coroutines.launch

internal class DefaultRatingObserver(
    private val fragment: MapFragment,
    private val markerSize: Int, private val findNearby: Boolean
) : Observer<Any?> {
    override fun onChanged(listResource: Any?) {
        // Unchecked cast: anything other than a Resource throws here.
        val resource = listResource as Resource<*>

        when (resource.status) {
            // ERROR counts as finished just like SUCCESS; a chunk without data adds an empty list.
            Status.SUCCESS, Status.ERROR -> {
                if (resource.status == Status.SUCCESS) {
                    val result = resource.data as List<*>?
                    LogUtils.instance.logWarn(
                        "MapFragment", "get default rating list(size="
                                + result?.size + "): " + resource.data
                    )
                }

                if (resource.status == Status.ERROR) {
                    LogUtils.instance.logError(
                        "MapFragment", "can't get default "
                                + "rating data ... " + resource.serverResultCode
                                + ", " + resource.message
                    )
                }

                fragment.mapViewModel.defaultRatingList.add(resource.data as List<GSRating>? ?: emptyList())

                // Fires once every chunk's result has arrived.
                if (fragment.mapViewModel.defaultRatingList.size == markerSize) {
                    if (findNearby) {
                        fragment.mapViewModel.findNearbyGoStation()

                    } else {
                        // update whether VM is peak status
                        fragment.launch {
                            fragment.mapViewModel.updateMarkersForOffPeakFare()
                        }
                    }
                    fragment.isFirstStart = false
                }

                // Reset after every finished response, not only the last.
                fragment.mapViewModel.ratingLoading = false
            }
            Status.LOADING -> {
                LogUtils.instance.logWarn("MapFragment", "loading default rating data ...")
                fragment.mapViewModel.ratingLoading = true
            }
        }
    }
}
