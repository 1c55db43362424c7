/*
 * Walks the on-board charger screen through MainActivity's navigation: two tutorial pages, the
 * scooter choice, the bill check, then charging or the pay-issue page. Each test starts a fresh
 * web-service replacement holding one account, one scooter detail and a random charger secret. The
 * same secret is given to a ChargerStandIn registered in BleLink.inRange under the scooter's MAC.
 * The app's service host is pointed at the replacement before sign-in. Page switches come from
 * asynchronous work, so next() and await drain the main looper. Outcomes are read from
 * charger.charging, server.chargerAcks and the NavController. The last test checks that the debug
 * screen's link closes on system back.
 */
package com.galmetia.network.ui.obc

import com.galmetia.network.StartApp
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.aihuanhuan.network.R
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.ui.control.FlatButton
import com.google.gson.JsonParser
import com.huanhuan.bblelib.BleLink
import com.huanhuan.bblelib.ChargerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import webservice.WebServiceReplacement

/**
 * The on-board charger flow as MainActivity hosts it: the signed-in rider's scooter detail comes
 * from the web-service replacement, its charger is the stand-in in BLE range, and the charger's
 * verify calls go to the replacement through the service host setting.
 */
@RunWith(RobolectricTestRunner::class)
class ObcFragmentTest {

    companion object {
        /**
         * USER_ID is both the signed-in account and the charger's registered user in setUp; the
         * refusal test changes only the latter.
         */
        const val ACCOUNT = "0912345678"
        const val PASSWORD = "secret-1"
        const val USER_ID = "6f1c2b3a-0000-4000-8000-00000000aa01"
        const val SCOOTER = "6f1c2b3a-0d4e-4f5a-9b8c-7d6e5f4a3b2c"
        // "ABr/ECAw" as the scooter detail's BtMac
        const val MAC = "00:1A:FF:10:20:30"
    }

    private lateinit var server: WebServiceReplacement
    private lateinit var charger: ChargerStandIn
    private val config: Config get() = App.instance.kodein.direct.instance()

    @Before
    fun setUp() {
        server = WebServiceReplacement().start()
        server.addAccount(ACCOUNT, PASSWORD, USER_ID)
        server.scooters[SCOOTER] = JsonParser.parseString(
            """{"Id":"$SCOOTER","PlanLv":1000,"BtMac":"ABr/ECAw","FwFeature":"AQ==","Plate":"ABC-123"}"""
        ).asJsonObject
        val secret = ByteArray(32).also { java.security.SecureRandom().nextBytes(it) }
        server.chargerSecrets[SCOOTER] = secret
        server.chargerUsers[SCOOTER] = USER_ID
        charger = ChargerStandIn(secret, "TW-OBC-0001".toByteArray(), "BMS-SERIAL-12345678".toByteArray())
        BleLink.inRange[MAC] = charger
        // Robolectric's default adapter starts disabled, and the flow needs Bluetooth enabled to
        // connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)

        // Done before signIn so the sign-in request itself already goes to the replacement.
        StartApp.pointServiceHostAt(server)
        StartApp.signIn(ACCOUNT, PASSWORD)
        // The in-range scooter is deliberately second: the selection page starts on the first
        // entry, so toScooterSelect has to pick this one explicitly.
        config.userContract = ServerResponse.GetOwnContract(arrayOf(
            ServerResponse.ScooterData("XYZ-999", "6f1c2b3a-0000-4000-8000-0000000000ff", 1, 1000, "VIN0"),
            ServerResponse.ScooterData("ABC-123", SCOOTER, 1, 1000, "VIN1")))
    }

    @After
    fun tearDown() {
        BleLink.inRange.clear()
        server.stop()
    }

    /**
     * Asserts on each pass that the 20-second deadline has not passed, and between checks drains
     * the main looper so page switches and link callbacks posted there can run.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Set by each open call and read by tests that check where the flow navigated afterwards.
     */
    private lateinit var nav: NavController

    /**
     * Builds a fresh MainActivity for each call. The returned fragment is the nav host's primary
     * navigation fragment, the screen now shown, not the host itself.
     */
    private fun open(destination: Int): Fragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav = Navigation.findNavController(activity, R.id.fragment_container)
        nav.navigate(destination)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * The OBC screen swaps its step pages inside the obc_page container of its child fragment
     * manager; this returns whichever page is current, or null.
     */
    private fun Fragment.page() = childFragmentManager.findFragmentById(R.id.obc_page)

    /**
     * Presses the shared bottom button, whose action depends on the current page, then drains the
     * looper so any immediate page switch is applied before the next assertion.
     */
    private fun Fragment.next() {
        requireView().findViewById<AppCompatButton>(R.id.obc_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Fragment.title() = requireView().findViewById<TextView>(R.id.obc_title)!!.text.toString()

    /** Tutorial 1 and 2, then the second scooter picked: the one whose charger is in range. */
    private fun toScooterSelect(obc: Fragment) {
        assertEquals(TutorialFragment.Step.First, (obc.page() as TutorialFragment).step)
        obc.next()
        assertEquals(TutorialFragment.Step.Second, (obc.page() as TutorialFragment).step)
        assertEquals(View.VISIBLE, obc.requireView().findViewById<View>(R.id.obc_btn_undo)!!.visibility)
        obc.next()
        val scooters = obc.page()!!.requireView().findViewById<RadioGroup>(R.id.scooter_select)!!
        // the contract's first scooter is picked until the rider picks another
        assertEquals("XYZ-999", scooters.findViewById<RadioButton>(scooters.checkedRadioButtonId)!!.text)
        (scooters.getChildAt(1) as RadioButton).performClick()
    }

    @Test
    fun tutorialToChargingWithTheChargerInRange() {
        val obc = open(R.id.obcFragment)
        toScooterSelect(obc)

        // The bill check page follows connection and web work that finishes later, so this waits
        // with await instead of relying on the single idle in next().
        obc.next()
        await { obc.page() is BillCheckFragment }
        // the scan is over: the confirm button is back in place of the loading one
        assertEquals(View.VISIBLE, obc.requireView().findViewById<View>(R.id.obc_btn)!!.visibility)
        assertEquals(obc.getString(R.string.obc_summary_title), obc.title())

        obc.next()
        await { obc.page() is ChargingFragment }
        assertEquals(obc.getString(R.string.gcmobile_charge_initiate_os), obc.title())
        assertTrue(charger.charging)
        assertEquals(listOf("$USER_ID|$SCOOTER"), server.chargerAcks)
    }

    @Test
    fun aRefusedVerificationEndsOnPayIssueWhichLeadsToMyPlan() {
        // the rider's plan does not cover this charger
        server.chargerUsers[SCOOTER] = "someone-else"
        val obc = open(R.id.obcFragment)
        toScooterSelect(obc)
        obc.next()
        await { obc.page() is BillCheckFragment }

        obc.next()
        await { obc.page() is PayIssueFragment }
        // A refused verification must neither start the charger nor leave an acknowledgement on
        // the replacement.
        assertFalse(charger.charging)
        assertTrue(server.chargerAcks.isEmpty())
        assertEquals(obc.getString(R.string.obc_error_action_item_topup),
            obc.requireView().findViewById<TextView>(R.id.obc_btn)!!.text.toString())

        // On the pay-issue page the same button carries the top-up text and navigates to the plan
        // screen.
        obc.next()
        assertEquals(R.id.myPlanFragment, nav.currentDestination!!.id)
    }

    @Test
    fun leavingWhileTheScooterDetailLoadsStaysQuiet() {
        val obc = open(R.id.obcFragment)
        toScooterSelect(obc)
        // the service has no detail for the scooter: the flow would go to its error page
        server.scooters.remove(SCOOTER)

        // connect, then back before the answer has come
        obc.requireView().findViewById<AppCompatButton>(R.id.obc_btn)!!.performClick()
        nav.navigateUp()
        obc.parentFragmentManager.executePendingTransactions()
        assertFalse(obc.isAdded)
        // the late answer switches no page of the closed screen (that would throw)
        await { server.calls.contains("POST /WebService/Scooter/GetScooterDetail") }
        // A few more drains let any late callback run; the test passes as long as nothing throws.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun debugObcConnectsToItsCharger() {
        var connected: BleLink? = null
        BleLink.inRange["FD:49:13:1A:96:E1"] = object : BleLink.Device {
            override fun onConnect(link: BleLink) { connected = link; charger.onConnect(link) }
            override fun onWrite(link: BleLink, frame: ByteArray) = charger.onWrite(link, frame)
        }
        val debug = open(R.id.debugObcFragment)

        debug.requireView().findViewById<FlatButton>(R.id.connect_sc)!!.performClick()

        await { connected != null }
        // the system back, not the screen's close button, ends the link too
        debug.requireActivity().onBackPressed()
        // Polled because the link may finish closing after onBackPressed has returned.
        await { !connected!!.isConnected }
    }
}
