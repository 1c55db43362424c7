package com.galmetia.network.ui.map

import android.Manifest
import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.Navigation
import app.databinding.MapFragmentBinding
import app.network.map.MapNavigation
import com.aihuanhuan.network.R
import com.amap.api.maps.model.Marker
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.StartApp
import com.galmetia.network.model.marker.MarkerData
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import webservice.WebServiceReplacement
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The map screen as a signed-in user reaches it (MainActivity → mainFragment → mapFragment), with
 * the web-service replacement and the stand-in location at 30.25, 120.5.
 */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {

    private lateinit var server: WebServiceReplacement

    @Before
    fun setUp() {
        server = StartApp.serveSignedIn(ACCOUNT, PASSWORD, USER_ID)
        App.instance.getSharedPreferences("GalmetiaNetworkSettings", Context.MODE_PRIVATE).edit()
            .putFloat("Debug_latitude", 30.25f).putFloat("Debug_longitude", 120.5f).commit()
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // one station 550 m from the position, one about 150 km away
        server.putStation(NEAR, 30.255, 120.5, 1, "", Instant.now())
        server.stations[NEAR]!!.addProperty("LocName", localized("North Gate"))
        server.stations[NEAR]!!.addProperty("Address", localized("1 Harbour Road"))
        server.putStation(FAR, 31.5, 121.0, 1, "Far", Instant.now())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Station texts are localizable JSON; the entry under the language key the code reads. */
    private fun localized(text: String) = "{\"List\":[{\"Lang\":\"\",\"Value\":\"$text\"}]}"

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Starts the app and waits until the map screen shows the stations' markers. */
    private fun openMap(): MapFragment {
        // a device up longer than the five minutes a loaded station list is reused (the screen
        // measures that from boot time)
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.MINUTES)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        idleUntil { Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id == R.id.mapFragment }
        val map = navHost.childFragmentManager.primaryNavigationFragment as MapFragment
        idleUntil { stationMarkers(map).size == 2 }
        return map
    }

    private fun stationMarkers(map: MapFragment) =
        map.mapViewModel.map?.mapScreenMarkers.orEmpty().filter { it.`object` is MarkerData }

    private fun marker(map: MapFragment, id: String): Marker = stationMarkers(map).single { (it.`object` as MarkerData).id == id }

    @Test
    fun stationsNearThePositionBecomeMarkersAndAMarkerShowsItsDetail() {
        server.images[NEAR] = JsonParser.parseString("""{"VmId":"$NEAR","Images":[]}""").asJsonObject
        val map = openMap()

        val camera = map.mapViewModel.map!!.cameraPosition.target
        assertEquals(30.25, camera.latitude, 1e-4)
        assertEquals(120.5, camera.longitude, 1e-4)
        assertEquals(30.255, marker(map, NEAR).position.latitude, 1e-9)
        assertTrue(marker(map, NEAR).isVisible && marker(map, FAR).isVisible)
        idleUntil { !map.isFirstStart }
        // ratings are asked for the stations near the position only
        assertEquals(listOf(1), server.ratingRequestSizes)

        // the map hands the tap to the screen; the sheet shows name, address and distance, and an
        // empty image list from the server leaves the sheet without a photo
        assertTrue(map.onMarkerClick(marker(map, NEAR)))
        idleUntil { server.calls.contains("POST /WebService/Vm/GetImages") }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val sheet = DataBindingUtil.getBinding<MapFragmentBinding>(map.requireView())!!.mapDetail
        // the binding names the sheet's views: title in detailButton, address in navigateButton,
        // availability (the distance while open) in closeButton
        val distance = FloatArray(1).also { Location.distanceBetween(30.25, 120.5, 30.255, 120.5, it) }[0]
        assertEquals("North Gate", sheet.stationTitle.text.toString())
        assertEquals("1 Harbour Road", sheet.addressButton.text.toString())
        assertEquals("${distance.toInt()}${map.getString(R.string.map_distance_m)}", sheet.availabilityText.text.toString())
        assertNull((marker(map, NEAR).`object` as MarkerData).imageUrl)
    }

    @Test
    fun aRatingAnswerTheAppCannotReadStillEndsTheFirstLoad() {
        // a rating the app can't parse fails that chunk without data
        server.ratings[NEAR] = JsonParser.parseString("""{"VmId":"not-a-uuid"}""").asJsonObject
        val map = openMap()
        idleUntil { server.ratingRequestSizes.isNotEmpty() }
        idleUntil { !map.isFirstStart }
        assertFalse(map.mapViewModel.ratingLoading)
    }

    @Test
    fun anOpenStationWithNoDistanceYetIsNotShownClosed() {
        val map = openMap()
        // the far station has no opening hours (open all day) and, away from the ratings asked
        // for, no distance yet
        val far = marker(map, FAR).`object` as MarkerData
        assertNull(far.distance)
        val sheet = DataBindingUtil.getBinding<MapFragmentBinding>(map.requireView())!!.mapDetail
        sheet.setMarker(far)
        sheet.executePendingBindings()
        assertEquals("", sheet.availabilityText.text.toString())
    }

    @Test
    fun theMapsWorkAndObserversEndWithItsViewAndTheWorkStartsAgainWithTheNext() {
        val map = openMap()
        val activity = map.requireActivity()
        val nav = Navigation.findNavController(activity, R.id.fragment_container)
        val running = map.launch { delay(Long.MAX_VALUE) }

        nav.navigate(MapNavigation.openSettings())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(running.isCancelled)
        // without a network the map loads no stations on its return, so what stays observed is
        // the screen's own
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val observers = (activity.lifecycle as LifecycleRegistry).observerCount

        nav.navigateUp()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(R.id.mapFragment, nav.currentDestination!!.id)
        assertEquals(observers, (activity.lifecycle as LifecycleRegistry).observerCount)
        var ran = false
        map.launch { ran = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }

    @Test
    fun aPendingContractShowsItsBanner() {
        server.contracts[USER_ID] = JsonParser.parseString(
            """{"ScooterData":[{"Plate":"ABC-123","ScooterId":"sc-1","ContractState":11,"PlanLv":1000,"Vin":"VIN1"}]}"""
        ).asJsonObject
        val map = openMap()

        val banner = DataBindingUtil.getBinding<MapFragmentBinding>(map.requireView())!!.contractBanner
        val title = map.getString(R.string.service_msg_retreive_battery_title)
        idleUntil { banner.findViewById<TextView>(R.id.title)!!.text.toString() == title }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(map.getString(R.string.service_msg_retreive_battery_description),
            banner.findViewById<TextView>(R.id.message)!!.text.toString())
    }

    companion object {
        const val ACCOUNT = "0912345678"
        const val PASSWORD = "secret-1"
        const val USER_ID = "6f1c2b3a-0000-4000-8000-00000000aa01"
        const val NEAR = "11111111-1111-4111-8111-111111111111"
        const val FAR = "22222222-2222-4222-8222-222222222222"
    }
}
