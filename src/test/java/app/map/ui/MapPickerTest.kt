/*
 * Drives the station picker end to end against a local web service: one account, one station, a
 * signed-in user at a fixed debug location, MainActivity on the my-plan page, and the picker
 * opened through the page's JavaScript bridge. awaitUntil lets the main looper and background
 * threads run until the picker has located the user and loaded stations. One test picks the
 * station and expects the page to get it and the picker to close; the other closes the picker once
 * the station is drawn and expects it to stay closed.
 */
package app.map.ui

import com.galmetia.network.StartApp
import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.databinding.MapControlsBinding
import com.aihuanhuan.network.R
import com.amap.api.maps.MapView
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.model.marker.MarkerData
import com.galmetia.network.ui.control.ObservableWebView
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.Shadows.shadowOf
import webservice.WebServiceReplacement

/**
 * The station picker as the my-plan page opens it through its JS bridge, on the stations the
 * web-service replacement serves around the debug location.
 */
@RunWith(RobolectricTestRunner::class)
class MapPickerTest {

    companion object {
        /**
         * Id of the only station the server holds; the tests find its marker and the page's
         * messages by it.
         */
        const val STATION = "11111111-1111-4111-8111-111111111111"
    }

    private lateinit var server: WebServiceReplacement

    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val config: Config get() = app.kodein.direct.instance()

    @Before
    fun setUp() {
        server = WebServiceReplacement().start()
        server.addAccount("0912345678", "secret-1", "6f1c2b3a-0000-4000-8000-00000000aa01")
        // About 0.0005 degrees from the debug location set below, so the station lies right by the
        // user.
        server.putStation(STATION, 30.2705, 120.1505, 1, "North", Instant.now().minusSeconds(3600))
        // The host must point at the local server before signIn below sends its request.
        StartApp.pointServiceHostAt(server)
        config.debugLat = 30.27f
        config.debugLon = 120.15f
        // The picker locates the user, so fine location is granted before it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        StartApp.signIn("0912345678", "secret-1")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun awaitUntil(done: () -> Boolean) {
        // Fifteen seconds of wall-clock time in all; each round moves the main looper's clock on
        // by 100 ms and sleeps 5 ms so work on other threads can finish.
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            // Once the deadline has passed with done still false, the test fails with this
            // message.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Opens the my-plan page in MainActivity, and from it, through its bridge, the picker; gives
     * the page's fragment, web view and bridge.
     */
    private fun openPicker(): Triple<Fragment, ObservableWebView, ObservableWebView.WebBridge> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.fragment_container).navigate(R.id.myPlanFragment, Bundle().apply {
            putString("url", "https://portal.example/web-request/user-token/my-plan/")
            putString("queryString", "plate=ABC-123")
        })
        // Runs the pending navigation so the my-plan fragment and its view exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The page is the nav host's primary navigation child, not the nav host itself.
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.primaryNavigationFragment!!
        val webView = page.requireView().findViewById<ObservableWebView>(R.id.web_view)!!
        // The object registered under WebViewInterface, called here the way the page's script
        // would call it.
        val bridge = shadowOf(webView).getJavascriptInterface("WebViewInterface") as ObservableWebView.WebBridge
        // as on a device, the time since boot is past the picker's five-minute station cache
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        bridge.onNativeMapItemPicker()
        return Triple(page, webView, bridge)
    }

    /** The picker's map. */
    private fun MapPickerFragment.map() =
        (childFragmentManager.findFragmentByTag(MapPickerFragment.MAP_PICKER_FRAGMENT_TAG)!!.requireView() as MapView).map

    @Test
    fun pickerReturnsTheChosenStationToThePage() {
        val (page, webView, bridge) = openPicker()
        val activity = page.requireActivity()
        // the picker locates, loads the stations and tells the page what is in view
        awaitUntil { bridge.onGetMapItems().contains(STATION) }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.startsWith("javascript:notifyMapViewPort("))

        // the page marks its stations available; the user taps the station and picks it
        bridge.onSetMapItems(bridge.onGetMapItems())
        // The picker is a child of the page, found under the select-station string as its tag.
        val picker = page.childFragmentManager.findFragmentByTag(activity.getString(R.string.battery_automation_select_station)) as MapPickerFragment
        val map = picker.map()
        // first throws if no drawn marker holds the station with id STATION.
        val marker = map.mapScreenMarkers.first { (it.`object` as? MarkerData)?.id == STATION }
        assertTrue(marker.isVisible)
        picker.onMarkerClick(marker)
        // Confirms the chosen station; the idle after it runs the closing transaction and the
        // script call.
        picker.requireView().findViewById<View>(R.id.btn_appoint)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picked = shadowOf(webView).lastEvaluatedJavascript
        // The script text is the assertion message, so a failure shows what the page received.
        assertTrue(picked, picked.startsWith("javascript:pickedMapItems(") && picked.contains(STATION))
        assertFalse(picker.isAdded)
    }

    @Test
    fun pickerClosedRightAfterItDrawsTheStationsStaysClosed() {
        val (page) = openPicker()
        val activity = page.requireActivity()
        val tag = activity.getString(R.string.battery_automation_select_station)
        // Waits until the picker's view exists, which map() below needs.
        awaitUntil { (page.childFragmentManager.findFragmentByTag(tag) as MapPickerFragment?)?.view != null }
        val picker = page.childFragmentManager.findFragmentByTag(tag) as MapPickerFragment
        val map = picker.map()

        // the stations are drawn, and the user closes the picker before the page hears of them
        awaitUntil { map.mapScreenMarkers.any { (it.`object` as? MarkerData)?.id == STATION } }
        // The close control is reached through the data binding of the picker's root view.
        DataBindingUtil.getBinding<MapControlsBinding>(picker.requireView())!!.closeButton.performClick()
        // Two seconds of looper time lets delayed work queued around the station load run after
        // the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertFalse(picker.isAdded)
    }
}
