/*
 * Drives the location tracker with a real location manager and map client, recording each callback
 * as a string so that order and coordinates compare as one list. Tests that need a position first
 * write debug latitude and longitude to shared preferences. Each test idles the main looper before
 * checking what was reported.
 */
package app.manager

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocationClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTrackerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = arrayListOf<String>()

    private fun tracker(): LocationTracker {
        val tracker = LocationTracker(
            app.getSystemService(Context.LOCATION_SERVICE) as LocationManager,
            AMapLocationClient(app)
        )
        tracker.callback = object : LocationTracker.LocationCallback {
            override fun onLocationAdjusted(location: Location?) {
                // A null location is recorded as "null,null" rather than failing, so a missing fix
                // still shows up in the list.
                events.add("adjusted ${location?.latitude},${location?.longitude}")
            }

            override fun onLocationChanged(location: Location?) {
                events.add("changed ${location?.latitude},${location?.longitude}")
            }

            override fun onCancelled() {
                events.add("cancelled")
            }

            override fun onTimeout() {
                events.add("timeout")
            }
        }
        return tracker
    }

    private fun setPosition() {
        // commit writes synchronously, so the values are stored before the tracker is built.
        app.getSharedPreferences("GalmetiaNetworkSettings", Context.MODE_PRIVATE).edit()
            .putFloat("Debug_latitude", 30.25f).putFloat("Debug_longitude", 120.5f).commit()
    }

    @Test
    fun updateLocationOnce_reportsTheSetPositionAndEndsTheRequest() {
        setPosition()
        val tracker = tracker()
        tracker.updateLocationOnce()
        shadowOf(Looper.getMainLooper()).idle()
        // One changed event with the stored coordinates, together with isUpdating false, shows
        // that the one-shot request ended after a single report.
        assertEquals(listOf("changed 30.25,120.5"), events)
        assertFalse(tracker.isUpdating)
    }

    @Test
    fun locationButton_withoutCachedFixRequestsOneAndReportsItAsAdjusted() {
        setPosition()
        val tracker = tracker()
        // Asking through LastLocationCallback reports the stored position as adjusted, not
        // changed.
        tracker.getLastKnownLocation(LastLocationCallback(tracker))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("adjusted 30.25,120.5"), events)
    }

    @Test
    fun updateLocationOnce_withoutAnyPositionIsCancelled() {
        val tracker = tracker()
        tracker.updateLocationOnce()
        shadowOf(Looper.getMainLooper()).idle()
        // With no debug position stored, the one-shot request ends in cancelled rather than
        // timeout.
        assertEquals(listOf("cancelled"), events)
    }
}
