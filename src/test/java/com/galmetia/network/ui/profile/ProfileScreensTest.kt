/*
 * Exercises settings, legal pages, logout, service reminders, support chat and the debug screen
 * under Robolectric. Each test starts a web-service replacement holding one account and a
 * four-scooter contract, points the app at it and signs in. open() builds MainActivity, waits
 * until the signed-in start reaches the map, then follows the given NavDirections, so every screen
 * is entered from the map. Assertions read the NavController, views, the Kodein-provided Config
 * and the station DAOs. idleUntil advances the main looper's clock and polls until asynchronous
 * work such as logout cleanup has landed.
 */
package com.galmetia.network.ui.profile

import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SettingsFragmentBinding
import app.network.map.MapNavigation
import com.aihuanhuan.network.R
import com.galmetia.network.App
import com.galmetia.network.ChatActivity
import com.galmetia.network.MainActivity
import com.galmetia.network.StartApp
import com.galmetia.network.model.Config
import com.galmetia.network.model.GeoPointData
import com.galmetia.network.model.GoStationCluster
import com.galmetia.network.model.GoStationDao
import com.galmetia.network.model.GoStationClusterDao
import com.galmetia.network.model.GoStationData
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.ServerResponse.ScooterData
import com.galmetia.network.ui.control.ObservableWebView
import com.galmetia.network.ui.map.MapFragmentDirections
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.dialog.SimpleDialog
import webservice.WebServiceReplacement
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Settings, legal pages, service reminders, support and the debug screen as MainActivity hosts them,
 * with a user signed in on the web-service replacement.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    private lateinit var server: WebServiceReplacement
    private lateinit var activity: MainActivity

    private val config: Config get() = App.instance.kodein.direct.instance()

    @Before
    fun setUp() {
        server = WebServiceReplacement().start()
        server.addAccount(ACCOUNT, PASSWORD, USER_ID)
        // The four scooters differ in their third value. The service test expects reminders only
        // for AAA-001 and CCC-003, and the support test expects every plate but DDD-004.
        server.contracts[USER_ID] = Gson().toJsonTree(ServerResponse.GetOwnContract(arrayOf(
            ScooterData("AAA-001", "guid-1", 11, 1, "VIN0000011111"),
            ScooterData("BBB-002", "guid-2", 1, 1, "VIN0000022222"),
            ScooterData("CCC-003", "guid-3", 16, 1, "VIN0000033333"),
            ScooterData("DDD-004", "guid-4", 0, 1, "VIN0000044444")))).asJsonObject
        StartApp.pointServiceHostAt(server)
        StartApp.signIn(ACCOUNT, PASSWORD)
        // Marks the EULA agreed so the start can reach the map that open waits for; the logout
        // test expects this flag cleared again.
        config.isEulaAgreed = true
        // an installed app is signed (the debug screen shows the signature's SHA1)
        shadowOf(App.instance.packageManager).getInternalMutablePackageInfo(App.instance.packageName)
            .signatures = arrayOf(Signature(byteArrayOf(1, 2, 3)))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Throws AssertionError after 15 seconds. Each pass moves the looper clock 50 ms, so delayed
     * posts run too, and the sleep gives background threads real time.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    private fun nav() = Navigation.findNavController(activity, R.id.fragment_container)

    /**
     * The screen now shown: the primary navigation fragment in the nav host's child fragment
     * manager.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        .childFragmentManager.primaryNavigationFragment!!

    /** Starts the app, which routes the signed-in user to the map, and takes [route] from there. */
    private fun open(route: NavDirections): View {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { nav().currentDestination?.id == R.id.mapFragment }
        nav().navigate(route)
        ShadowLooper.idleMainLooper()
        return screen().requireView()
    }

    private fun click(view: View, id: Int) {
        view.requireViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private val stations get() = App.instance.kodein.direct.instance<GoStationDao>()
    private val clusters get() = App.instance.kodein.direct.instance<GoStationClusterDao>()

    /**
     * Puts one station and one cluster in their tables on the IO dispatcher, so the logout and
     * clean tests have non-empty tables to watch empty.
     */
    private fun fillStationTables() = runBlocking(Dispatchers.IO) {
        stations.insertAll(listOf(GoStationData(UUID.randomUUID(), GeoPointData(25.0, 121.5, 0.0), null, "c", "d", "a",
            1, "n", arrayOf(), DateTime(), "r1", byteArrayOf(1))))
        clusters.insertAll(listOf(GoStationCluster(UUID.randomUUID(), 25.0, 121.0, 3, 12f)))
    }

    private fun stationTablesEmpty() = runBlocking(Dispatchers.IO) { stations.getAll().isEmpty() && clusters.getAll().isEmpty() }

    /**
     * The URL the shadow WebView last loaded, which tells which legal asset page was opened.
     */
    private fun loadedPage() = shadowOf(screen().requireView().requireViewById<ObservableWebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun settingsShowsTheVersionAndOpensLegalPagesAndTheDebugMenu() {
        val settings = open(MapNavigation.openSettings())
        assertEquals("1.0.0 (52)", settings.requireViewById<TextView>(R.id.version_number).text.toString())

        click(settings, R.id.legal_eula)
        assertEquals(R.id.legalInfoFragment, nav().currentDestination!!.id)
        assertEquals(activity.getString(R.string.setting_legal_eula), screen().requireView().requireViewById<TextView>(R.id.title).text.toString())
        // no page for the test locale: the zh_cn asset
        assertEquals("file:///android_asset/eula_zh_cn.html", loadedPage())
        click(screen().requireView(), R.id.close_button)
        assertEquals(R.id.settingsFragment, nav().currentDestination!!.id)

        click(screen().requireView(), R.id.legal_privacy)
        assertEquals("file:///android_asset/privacy_zh_cn.html", loadedPage())
        nav().navigateUp()
        ShadowLooper.idleMainLooper()

        // The menu button is reached through the layout's data binding. The first click, with
        // debug off, keeps navigation on settings; only after config.debug is set does the click
        // open the debug screen.
        val menu = DataBindingUtil.getBinding<SettingsFragmentBinding>(screen().requireView())!!.menuButton
        menu.performClick()
        assertEquals(R.id.settingsFragment, nav().currentDestination!!.id)
        config.debug = true
        menu.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.debugFragment, nav().currentDestination!!.id)
    }

    @Test
    fun logoutUnregistersPushClearsConfigAndDatabaseAndStartsOver() {
        val pushKey = "$USER_ID|${config.appGuid}"
        server.pushRegistrations[pushKey] = "push-id"
        fillStationTables()
        val settings = open(MapNavigation.openSettings())

        // No keeps the user signed in
        click(settings, R.id.logout)
        // The confirmation dialog is found by its tag; its left button declines, so the token
        // stays in Config.
        click(activity.supportFragmentManager.findFragmentByTag("Dialog")!!.requireView(), R.id.button_left)
        assertEquals(R.id.settingsFragment, nav().currentDestination!!.id)
        assertTrue(config.tokenData != null)

        click(settings, R.id.logout)
        val dialog = activity.supportFragmentManager.findFragmentByTag("Dialog") as SimpleDialog
        click(dialog.requireView(), R.id.button_right)

        // Logout's cleanup happens asynchronously, so each effect is polled in turn: the push
        // registration removed on the replacement, Config cleared, then the station tables.
        idleUntil { !server.pushRegistrations.containsKey(pushKey) }
        assertNull(config.tokenData)
        assertNull(config.userContract)
        idleUntil { stationTablesEmpty() }
        // signed out and the EULA flag cleared with the rest: the signed-out start, nothing behind
        idleUntil { nav().currentDestination!!.id != R.id.mainFragment }
        assertEquals(R.id.eulaFragment, nav().currentDestination!!.id)
        // No previous entry means the back stack was reset rather than the EULA being pushed over
        // earlier screens.
        assertNull(nav().previousBackStackEntry)
    }

    @Test
    fun serviceListsPendingRemindersFiltersByPlateShowsAllAgainAndOpensTheWebPage() {
        val service = open(MapFragmentDirections.actionMapFragmentToService())
        val list = service.requireViewById<RecyclerView>(R.id.recycler_service)
        // Reads each laid-out row's plate in display order.
        val plates = { (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.service_plate).text.toString() } }
        idleUntil { list.childCount == 2 }
        assertEquals(listOf("AAA-001", "CCC-003"), plates())

        val spinner = service.requireViewById<Spinner>(R.id.spinner)
        // The filter spinner starts with an all-scooters entry, followed by the plates that have
        // reminders.
        assertEquals(listOf(activity.getString(R.string.service_msg_reminders_all_scooter), "AAA-001", "CCC-003"),
            (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // Index 2 is CCC-003, so the list narrows to its one row; index 0 then restores both.
        spinner.setSelection(2)
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("CCC-003"), plates())
        spinner.setSelection(0)
        idleUntil { list.childCount == 2 }
        assertEquals(listOf("AAA-001", "CCC-003"), plates())

        // The second row is CCC-003. It opens the plan screen with a URL-encoded query string that
        // names the suspend screen and that scooter's VIN and guid.
        list.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.myPlanFragment, nav().currentDestination!!.id)
        assertEquals(URLEncoder.encode("screen=suspend&vin=VIN0000033333&scooterGuid=guid-3", "utf-8"),
            nav().currentBackStackEntry!!.arguments!!.getString("queryString"))
    }

    @Test
    fun supportOpensTheChatWithTheChosenScooter() {
        val support = open(MapNavigation.openScooterList())
        val spinner = support.requireViewById<Spinner>(R.id.spinner)
        assertEquals(listOf("AAA-001", "BBB-002", "CCC-003"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        spinner.setSelection(1)
        ShadowLooper.idleMainLooper()

        click(support, R.id.next_button)
        // The chat is a separate activity, so its intent is taken from the shadow activity's
        // started-activity queue rather than from navigation.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(USER_ID, chat.getStringExtra("key_user_id"))
        assertEquals("BBB-002", chat.getStringExtra("key_scooter_plate"))
        assertEquals("VIN0000022222", chat.getStringExtra("key_scooter_vin"))
        // The nickname is expected to begin with the last five VIN characters, 22222 for
        // VIN0000022222, then a space.
        assertTrue(chat.getStringExtra("key_nickname")!!.startsWith("22222 "))
        // After starting the chat, navigation no longer stays on the support screen.
        assertTrue(nav().currentDestination!!.id != R.id.supportFragment)
    }

    @Test
    fun debugInputsPersistAndCleanEmptiesTheStationTables() {
        config.debug = true
        // With debug already on, the settings menu button opens the debug screen directly.
        DataBindingUtil.getBinding<SettingsFragmentBinding>(open(MapNavigation.openSettings()))!!.menuButton.performClick()
        ShadowLooper.idleMainLooper()
        val debug = screen().requireView()
        debug.requireViewById<EditText>(R.id.latitude_input).setText("25.5")
        // lat_plus adds 0.0009 to the typed 25.5 and stores it, which is the debugLat value
        // asserted below.
        click(debug, R.id.lat_plus)
        debug.requireViewById<EditText>(R.id.longitude_input).setText("121.25")
        debug.requireViewById<EditText>(R.id.my_account2_input).setText("tester@app.example")
        fillStationTables()
        // clean_gs empties both tables asynchronously, hence the poll.
        click(debug, R.id.clean_gs)
        idleUntil { stationTablesEmpty() }
        click(debug, R.id.to_eula)
        assertEquals(R.id.eulaFragment, nav().currentDestination!!.id)
        assertEquals(true, nav().currentBackStackEntry!!.arguments!!.getBoolean("forceShow"))

        // Longitude and account were only typed, with no button pressed, yet are expected in
        // Config once the debug screen has been left for the EULA.
        assertEquals(25.5f + 0.0009f, config.debugLat)
        assertEquals(121.25f, config.debugLon)
        assertEquals("tester@app.example", config.debugMyAccount)

        // back on the debug screen, a cleared latitude (its + has nothing to step) keeps the stored one
        nav().navigateUp()
        ShadowLooper.idleMainLooper()
        screen().requireView().requireViewById<EditText>(R.id.latitude_input).setText("")
        click(screen().requireView(), R.id.lat_plus)
        nav().navigateUp()
        ShadowLooper.idleMainLooper()
        // The stored value from the first step survives the empty-input press and the second
        // leave.
        assertEquals(25.5f + 0.0009f, config.debugLat)
    }

    companion object {
        const val ACCOUNT = "0912000111"
        const val PASSWORD = "secret-2"
        const val USER_ID = "6f1c2b3a-0000-4000-8000-00000000bb02"
    }
}
