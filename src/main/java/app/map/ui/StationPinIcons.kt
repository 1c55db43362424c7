package app.map.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.Utils
import com.aihuanhuan.network.R
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.galmetia.network.model.marker.GSMarkerData

/**
 * Makes the station pin icons from the three pin layouts: map_pin for a pin at rest (one cached
 * icon per state), gostation_pin for the selected station with its battery count, and
 * clustering_circle_pin for a marker holding several stations.
 */
class StationPinIcons(
    private val markerView: View,
    private val gsView: View,
    private val clusteringCirclePin: View
) {
    private val icons = HashMap<StationMarker.State, BitmapDescriptor?>()

    fun getIcon(state: StationMarker.State): BitmapDescriptor? {
        return icons.getOrPut(state) {
            markerView.findViewById<ImageView>(R.id.pin_img)?.setColorFilter(stateColor(markerView, state))
            BitmapDescriptorFactory.fromView(markerView)
        }
    }

    /**
     * The selected pin shows the battery count while the station is open; "-" when it is closed
     * or the count is unknown.
     */
    fun getIcon(
        markerData: GSMarkerData,
        state: StationMarker.State,
        batteryCount: Int?,
        inAvailableSlot: Boolean
    ): BitmapDescriptor? {
        if (markerData.count > 1) {
            clusteringCirclePin.findViewById<TextView>(R.id.pin)?.text = markerData.count.toString()
            return BitmapDescriptorFactory.fromView(clusteringCirclePin)
        }
        gsView.findViewById<ImageView>(R.id.pin_img)?.setColorFilter(stateColor(gsView, state))
        gsView.findViewById<TextView>(R.id.pin)?.text =
            if (batteryCount == null || !inAvailableSlot || state == StationMarker.State.UNAVAILABLE) "-"
            else batteryCount.toString()
        return BitmapDescriptorFactory.fromView(gsView)
    }

    private fun stateColor(view: View, state: StationMarker.State): Int {
        val color = when (state) {
            StationMarker.State.UNAVAILABLE -> R.color.map_unavailable
            StationMarker.State.DISCOUNT_INRANGE -> R.color.map_pin_discount
            StationMarker.State.DISCOUNT_OUTRANGE -> R.color.map_pin_discount_closed
            StationMarker.State.CHARGING -> R.color.map_pin_charging
        }
        return ContextCompat.getColor(view.context, color)
    }

    companion object {
        fun getState(markerData: GSMarkerData): StationMarker.State {
            return when {
                !markerData.isAvailable -> StationMarker.State.UNAVAILABLE
                markerData.hasOffPeakFare.get() && Utils.isInAvailableSlot(markerData.availableTimeSlot) ->
                    StationMarker.State.DISCOUNT_INRANGE
                markerData.hasOffPeakFare.get() -> StationMarker.State.DISCOUNT_OUTRANGE
                else -> StationMarker.State.CHARGING
            }
        }
    }
}
