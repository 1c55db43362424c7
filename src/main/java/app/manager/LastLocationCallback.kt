/*
 * Handles the last-known-location result for a LocationTracker: if there is no location, it falls
 * back to a one-time fresh update; if there is one, it passes it to the tracker's callback and
 * cancels updates.
 */
package app.manager

import android.location.Location
import app.log.LogUtils

class LastLocationCallback(val tracker : LocationTracker) : LocationTracker.LocationResultListener {
    override fun onLocationResult(location: Location?) {
        if (location == null) {
            LogUtils.instance.logDebug("GNLocationManager", "get last known location is null")
            tracker.singleUpdate = true
            tracker.updateLocationOnce()
        } else {
            LogUtils.instance.logDebug("GNLocationManager", "last known location onLocationResult = ${location.longitude} ${location.latitude}")
            tracker.callback?.onLocationAdjusted(location)
            tracker.cancelUpdateLocation(false)
        }
    }
}
