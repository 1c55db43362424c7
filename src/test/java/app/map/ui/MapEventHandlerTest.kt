/*
 * Checks which view intent MapEventHandler.navigateToMarker starts for a station marker: a web
 * route from the current location while the maps package is not installed, and the station view in
 * that app once the package manager reports it. Each navigate call builds a fresh marker and
 * returns the intent the activity recorded.
 */
package app.map.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.aihuanhuan.network.R
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.galmetia.network.model.marker.MarkerData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapEventHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * An anonymous subclass instance with id vm-1 at latitude 30.25, longitude 120.15, the point
     * both expected URIs carry.
     */
    private fun station() = object : MarkerData(
        "vm-1", 30.25, 120.15, "name", "address", 1, true, arrayListOf(), 16f, 0
    ) {}

    private fun navigate(): Intent {
        val marker = AMap().addMarker(MarkerOptions().position(LatLng(30.25, 120.15)))
        marker.`object` = station()
        val here = Location("test").apply { latitude = 30.2; longitude = 120.1 }
        // The view's context is the activity, so the started intent is recorded on the activity's
        // shadow, and nextStartedActivity takes it from there.
        MapEventHandler().navigateToMarker(View(activity), here, marker)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun navigateToMarker_opensWebRouteWithoutMapAppAndTheStationInMapApp() {
        val web = navigate()
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The web route puts longitude first: the location at 30.2, 120.1 becomes from=120.1,30.2,
        // and the station becomes to=120.15,30.25.
        assertEquals(
            "https://uri.amap.com/navigation?from=120.1,30.2&to=120.15,30.25&mode=car&src=YOUR_APP_SOURCE",
            web.dataString
        )

        // Registering the package named by am_maps_package is what turns the second call into the
        // in-app URI.
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = app.getString(R.string.am_maps_package) }
        )
        val inApp = navigate()
        assertEquals(
            "androidamap://viewMap?sourceApplication=XX&poiname=describle&lat=30.25&lon=120.15&dev=0",
            inApp.dataString
        )
    }
}
