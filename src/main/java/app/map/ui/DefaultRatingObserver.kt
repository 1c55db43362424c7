package app.map.ui

import androidx.lifecycle.Observer
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.ui.map.MapFragment
import app.log.LogUtils
import kotlinx.coroutines.launch

internal class DefaultRatingObserver<T>(
    private val fragment: MapFragment,
    private val markerSize: Int, private val findNearby: Boolean
) : Observer<Any?> {
    override fun onChanged(listResource: Any?) {
        // Unchecked cast: anything other than a Resource throws here.
        val resource = listResource as Resource<*>

        when (resource.status) {
            // ERROR counts as finished just like SUCCESS; only non-null data is added to the list.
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

                (resource.data as List<*>?)?.let { fragment.viewModel.defaultRatingList.add(it) }

                // Fires once every marker's result has arrived. An ERROR without data adds
                // nothing, so it never counts toward markerSize.
                if (fragment.viewModel.defaultRatingList.size == markerSize) {
                    if (findNearby) {
                        fragment.viewModel.findNearbyGoStation()

                    } else {
                        // update whether VM is peak status
                        fragment.launch {
                            fragment.viewModel.updateMarkersForOffPeakFare()
                        }
                    }
                    fragment.isFirstStart = false
                }

                // Reset after every finished response, not only the last.
                fragment.viewModel.ratingLoading = false
            }
            Status.LOADING -> {
                LogUtils.instance.logWarn("MapFragment", "loading default rating data ...")
                fragment.viewModel.ratingLoading = true
            }
        }
    }
}
