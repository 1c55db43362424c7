/*
 * Runs at most one location request at a time through the AMap client and reports the outcome to
 * callback. updateLocationOnce sets updating, starts the client and posts TimeoutTask for 20
 * seconds. The first listener call delivers a fix, or the client's last known location when the
 * fix fails, and then cancelUpdateLocation stops the client, removes the timeout and clears
 * updating. If no result arrives in time, TimeoutTask reports onTimeout and cancels. The updating
 * flag blocks a second start and makes every later cancel do nothing.
 */
package app.manager

import android.location.Location
import android.location.LocationManager
import android.os.Handler
import app.log.LogUtils
import app.util.Utils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class LocationTracker(
    private val locationManager: LocationManager,
    private val locationClient: AMapLocationClient
) {
    private var updating = false
    val isUpdating: Boolean get() = updating
    /**
     * Set by the caller before starting; only the first successful fix after that goes to
     * onLocationAdjusted.
     */
    var singleUpdate = false
    var callback: LocationCallback? = null
    /**
     * Created with no Looper argument, so it uses the Looper of the thread that builds the
     * tracker, and the timeout runs on that thread.
     */
    private val handler = Handler()

    private val timeoutTask = TimeoutTask()
    private val clientOption = AMapLocationClientOption()

    companion object {

        private fun cancelUpdateFor(tracker: LocationTracker, complete: Boolean) {
            tracker.cancelUpdateLocation(complete)
        }
    }

    init {

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        clientOption.setInterval(1000)
    }

    private val locationListener = object : AMapLocationListener {
        override fun onLocationChanged(locationResult: AMapLocation?) {

            if (locationResult != null) {
                if (locationResult.errorCode != AMapLocation.LOCATION_SUCCESS) {
                    //定位错误  
                    LogUtils.instance.debug("onLocationChanged ErrorCode = " +
                            "${locationResult.errorCode}, ErrorInfo = ${locationResult.errorInfo}")
                    // Falls back to the last known location; that path ends the request itself.
                    onLocationAvailability(false)
                } else {
                    LogUtils.instance.logDebug("GNLocationManager", "onLocationChanged = ${locationResult.longitude} ${locationResult.latitude}")

                    // When singleUpdate is set, the first fix goes to onLocationAdjusted and the flag
                    // is cleared; otherwise fixes go to onLocationChanged.
                    if (singleUpdate) {
                        callback?.onLocationAdjusted(locationResult)
                        singleUpdate = false
                    } else {
                        callback?.onLocationChanged(locationResult)
                    }
                } // end of errorCode
            } else {

                LogUtils.instance.logDebug("GNLocationManager", "onLocationChanged locationResult is null")
                onLocationAvailability(false)
            }

            // The fallback above runs synchronously and already cancels the request, so this call
            // only stops the client after a successful fix. complete is false, so onCancelled is
            // not sent.
            cancelUpdateFor(this@LocationTracker, false)
        }

        fun onLocationAvailability(locationAvailable: Boolean) {
            LogUtils.instance.logDebug("GNLocationManager", "onLocationAvailability $locationAvailable")
            if (!locationAvailable) {
                // getLastKnownLocation calls the listener right away with the client's stored
                // location.
                getLastKnownLocation(object : LocationResultListener {
                    override fun onLocationResult(location: Location?) {
                        if (location == null) {
                            LogUtils.instance.logDebug("GNLocationManager", "onLocationResult location is null")
                            // The only path that ends in onCancelled: the fix failed and no stored
                            // location exists.
                            cancelUpdateFor(this@LocationTracker, true)
                        } else {
                            LogUtils.instance.logDebug("GNLocationManager", "last known location onLocationResult = ${location.longitude} ${location.latitude}")
                            // A stored location is reported through onLocationChanged even when
                            // singleUpdate is set.
                            callback?.onLocationChanged(location)
                            cancelUpdateLocation(false)
                        }
                    }
                })
            }
        }
    }

    fun updateLocationOnce() {
        LogUtils.instance.logDebug("GNLocationManager", "updateLocationOnce, is updating? $updating")
        // A call while a request is running is ignored; only the running request's outcome is
        // reported.
        if (updating) {
            return
        }
        try {
            updating = true
            locationClient.setLocationOption(clientOption)
            locationClient.setLocationListener(locationListener)
            locationClient.startLocation()
            // Setup a timeout timer
            handler.postDelayed(timeoutTask, 20000)

        } catch (e: SecurityException) {
            LogUtils.instance.logError("GNLocationManager", "updateLocationOnce: "+e+", "+Utils.getStackTraceString(e))
            callback?.onSecurityError()
        } catch (e: Exception) {
            LogUtils.instance.logError("GNLocationManager", "updateLocationOnce: "+e+", "+Utils.getStackTraceString(e))
        }
    }

    /**
     * Checks only the platform GPS and network providers, and returns true if either is on.
     */
    fun isLocationEnabled(): Boolean {
        val gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkIsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        return gpsIsEnabled || networkIsEnabled
    }

    /**
     * cancel true adds an onCancelled report. When no request is running the call does nothing, so
     * the repeated cancels from the listener have no effect.
     */
    fun cancelUpdateLocation(cancel: Boolean) {
        try {
            LogUtils.instance.logDebug("GNLocationManager", "cancelUpdateLocation, is updating? $updating, " +
                    "cancel? $cancel")
            if (!updating) {
                return
            }
            locationClient.unRegisterLocationListener(locationListener)
            locationClient.stopLocation()

            handler.removeCallbacks(timeoutTask)

            if (cancel) {
                callback?.onCancelled()
            }

            updating = false
        } catch (e: SecurityException) {
            LogUtils.instance.logError("GNLocationManager", "cancelUpdateLocation: "+e+", "+Utils.getStackTraceString(e))
            callback?.onSecurityError()
        } catch (e: Exception) {
            LogUtils.instance.logError("GNLocationManager", "cancelUpdateLocation: "+e+", "+Utils.getStackTraceString(e))
        }
    }

    fun getLastKnownLocation(listener: LocationResultListener) {
        LogUtils.instance.logDebug("GNLocationManager", "getLastKnownLocation")
        val gpsLocation = locationClient.lastKnownLocation

        listener.onLocationResult(gpsLocation)
    }

    /** Every member has an empty default, so a caller overrides only what it handles. */
    interface LocationCallback {
        fun onTimeout() {}

        fun onLocationAdjusted(location: Location?) {}

        fun onCancelled() {}

        fun onLocationChanged(location: Location?) {}

        fun onSecurityError() {}
    }

    interface LocationResultListener {
        fun onLocationResult(location: Location?)
    }

    inner class TimeoutTask : Runnable {

        override fun run() {
            if (!updating) {
                return
            }
            LogUtils.instance.logDebug("GNLocationManager", "Failed to update location - timeout.")

            callback?.onTimeout()
            // Cancels with false, so a timeout reports onTimeout but not onCancelled.
            cancelUpdateLocation(false)
        }
    }
}
