/*
 * Collects default-rating results that arrive as a series of Resource updates and, once markerSize
 * of them have finished, starts the next step on the map view model. Each SUCCESS or ERROR appends
 * one list to the shared mapViewModel.defaultRatingList and clears ratingLoading, and LOADING sets
 * it. The observer only appends to that list and never empties it. When the count matches, it
 * either runs the nearby search or launches the off-peak marker update in scope, and then clears
 * the fragment's first-start flag.
 */
package app.map.ui

import androidx.lifecycle.Observer
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.ui.map.MapFragment
import com.galmetia.network.viewModel.MapViewModel
import app.log.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Counts the default-rating chunks of one map screen (MapFragment, or MapPickerFragment without a
 * fragment to mark as started).
 */
internal class DefaultRatingObserver(
    private val mapViewModel: MapViewModel, private val scope: CoroutineScope,
    private val markerSize: Int, private val findNearby: Boolean,
    private val fragment: MapFragment? = null
) : Observer<Any?> {
    /**
     * Passes the fragment as the view model source, as the coroutine scope (so MapFragment has to
     * be a CoroutineScope) and as the fragment whose isFirstStart is cleared at the end of a
     * round.
     */
    constructor(fragment: MapFragment, markerSize: Int, findNearby: Boolean) :
            this(fragment.mapViewModel, fragment, markerSize, findNearby, fragment)

    override fun onChanged(listResource: Any?) {
        // Any value that isn't a Resource throws ClassCastException here.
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

                // A chunk with null data still counts as one entry, so with markerSize 3, two
                // successes and one failure bring the size to 3 and trigger the step below.
                mapViewModel.defaultRatingList.add(resource.data as List<GSRating>? ?: emptyList())

                // Fires once every chunk's result has arrived.
                if (mapViewModel.defaultRatingList.size == markerSize) {
                    if (findNearby) {
                        mapViewModel.findNearbyGoStation()

                    } else {
                        // update whether VM is peak status
                        scope.launch {
                            mapViewModel.updateMarkersForOffPeakFare()
                        }
                    }
                    fragment?.isFirstStart = false
                }

                // Cleared after each finished chunk, not only after the last one, so a later
                // LOADING update sets it back to true.
                mapViewModel.ratingLoading = false
            }
            Status.LOADING -> {
                LogUtils.instance.logWarn("MapFragment", "loading default rating data ...")
                mapViewModel.ratingLoading = true
            }
        }
    }
}
