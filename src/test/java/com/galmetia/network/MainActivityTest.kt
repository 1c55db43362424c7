/*
 * Runs MainActivity under Robolectric against a web-service replacement in which the test account
 * is already signed in; setUp starts it through StartApp.serveSignedIn and tearDown stops it. Each
 * test builds the activity with start, which drives the main looper until the nav host has left
 * mainFragment. The test then checks the destination, the back stack, the paths the replacement
 * recorded in trackHits, or the permission dialog. recreate works on the controller kept by the
 * last start, so it may only follow a start in the same test.
 */
package com.galmetia.network

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.Navigation
import com.aihuanhuan.network.R
import com.galmetia.network.model.Config
import com.galmetia.network.ui.profile.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import webservice.WebServiceReplacement
import java.util.concurrent.TimeUnit

/**
 * MainActivity's routing (switch-page extras, app links, the tracking URL) and its permission
 * request, with a user signed in on the web-service replacement.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * A new replacement is made for each test, so trackHits holds only that test's requests.
     */
    private lateinit var server: WebServiceReplacement

    @Before
    fun setUp() {
        server = StartApp.serveSignedIn(ACCOUNT, PASSWORD, USER_ID)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Set by start and read by recreate.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** Starts MainActivity with the intent and waits for the token and contract to switch the page. */
    private fun start(intent: Intent): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return settle(controller.get())
    }

    /** Rotates the started activity: a new one from the saved state, with the same intent. */
    private fun recreate(): MainActivity = settle(controller.recreate().get())

    private fun settle(activity: MainActivity): MainActivity {
        // 1.2 s of looper time covers MainActivity's one-second retry
        val deadline = System.currentTimeMillis() + 10_000
        // Because steps++ < 6 is checked first, the loop makes at least six passes, then goes on
        // only while the screen is still mainFragment. The ten-second wall-clock deadline ends it
        // anyway, and the activity is returned so that the test's own assertion reports where it
        // stopped.
        var steps = 0
        while ((steps++ < 6 || destination(activity) == R.id.mainFragment) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            // The real sleep gives threads other than the main looper time to post their results
            // before the next idle.
            Thread.sleep(20)
        }
        return activity
    }

    private fun destination(activity: MainActivity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    private fun mainIntent() = Intent(App.instance, MainActivity::class.java)

    private fun switchPage(page: String) = mainIntent().putExtra(MainActivity.KEY_SWITCH_PAGE, page)

    /**
     * The host and path come from string resources, and every link carries the same query,
     * plate=GN-7730&topup=1.
     */
    private fun appLink(host: Int, path: Int) = mainIntent().setAction(Intent.ACTION_VIEW)
        .setData(Uri.parse("https://${App.instance.getString(host)}${App.instance.getString(path)}?plate=GN-7730&topup=1"))

    @Test
    fun switchPageExtras_reachTheirScreens() {
        assertEquals(R.id.mapFragment, destination(start(mainIntent())))
        assertEquals(R.id.mapFragment, destination(start(switchPage(MainActivity.KEY_MAP))))
        assertEquals(R.id.myPlanFragment, destination(start(switchPage(MainActivity.KEY_MY_PLAN))))
        assertEquals(R.id.subscribeWebFragment, destination(start(switchPage(MainActivity.KEY_NEW_SUBSCRIPTION))))
    }

    @Test
    fun appLinks_reachTheirScreens() {
        val myPlan = start(appLink(R.string.applink_host_old, R.string.applink_path_myaccount))
        // The query arrives percent-encoded: "=" becomes %3D and "&" becomes %26, which gives
        // plate%3DGN-7730%26topup%3D1.
        assertEquals(R.id.myPlanFragment, destination(myPlan))
        // the link's whole query is posted as the one queryString value
        assertEquals("plate%3DGN-7730%26topup%3D1", Navigation.findNavController(myPlan, R.id.fragment_container)
            .currentBackStackEntry!!.arguments!!.getString("queryString"))
        assertEquals(R.id.subscribeWebFragment, destination(start(appLink(R.string.applink_host_new, R.string.applink_path_myaccount_new_sub))))
        assertEquals(R.id.mapFragment, destination(start(appLink(R.string.applink_host_new, R.string.applink_path_map))))
    }

    @Test
    fun startScreenShownAgain_leavesNoObserverOnTheActivity() {
        // signed out (a logout clears everything): the start screen routes to the EULA
        App.instance.kodein.direct.instance<Config>().cleanAllPreference()
        val activity = start(mainIntent())
        assertEquals(R.id.eulaFragment, destination(activity))
        // The count is taken after the first routing, so a second routing from the same start
        // screen must leave it unchanged.
        val observers = (activity.lifecycle as LifecycleRegistry).observerCount

        // the app starts over from the start screen in the same activity, as after a logout
        Navigation.findNavController(activity, R.id.fragment_container).navigate(R.id.mainFragment)
        // This gives one second of looper time without settle, which keeps the same activity
        // rather than building a new one.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(R.id.eulaFragment, destination(activity))
        assertEquals(observers, (activity.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun trackUrl_ofASignedInUser_reachesTheServer() {
        start(mainIntent().putExtra("TrackUrl", server.trackUrl("campaign=spring")))

        // A one-element list checks that the track URL was requested exactly once, with its query
        // unchanged.
        assertEquals(listOf("/track?campaign=spring"), server.trackHits)
    }

    @Test
    fun recreation_keepsTheScreenAndItsBackStack() {
        Navigation.findNavController(start(mainIntent()), R.id.fragment_container).navigate(R.id.action_map_to_settings)
        // The settings navigation must finish before recreation so that it is part of the saved
        // state.
        shadowOf(Looper.getMainLooper()).idle()

        val activity = recreate()
        assertEquals(R.id.settingsFragment, destination(activity))
        assertTrue(getPrimaryNavigationFragment(activity.supportFragmentManager) is SettingsFragment)
        // Map stays behind settings, so Back from the restored screen still returns to the map.
        assertEquals(R.id.mapFragment, Navigation.findNavController(activity, R.id.fragment_container).previousBackStackEntry?.destination?.id)
    }

    @Test
    fun recreation_neitherOpensTheLinkNorSendsTheTrackUrlAgain() {
        // One intent carries both the app link and the track URL, and recreate reuses that same
        // intent.
        start(appLink(R.string.applink_host_old, R.string.applink_path_myaccount)
            .putExtra("TrackUrl", server.trackUrl("campaign=spring")))

        val activity = recreate()
        assertEquals(R.id.myPlanFragment, destination(activity))
        // one my-account page, not a second one over the restored one
        assertNotEquals(R.id.myPlanFragment, Navigation.findNavController(activity, R.id.fragment_container).previousBackStackEntry?.destination?.id)
        // There is still only the one hit from the first start.
        assertEquals(listOf("/track?campaign=spring"), server.trackHits)
    }

    @Test
    fun deniedPermission_showsTheRationaleDialog() {
        val activity = start(mainIntent())
        // The rationale flag is set before the permission check, so a denial leads to the
        // explanation dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)

        activity.recheckPermissions()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Every requested permission is denied; the result array has the same length as the
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's standard message view must hold the location-permission text.
        assertEquals(activity.getString(R.string.android_location_permission_needed_msg),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /**
     * These are passed to serveSignedIn, which registers the account with the replacement and
     * signs it in before each test.
     */
    companion object {
        const val ACCOUNT = "0912345678"
        const val PASSWORD = "secret-1"
        const val USER_ID = "6f1c2b3a-0000-4000-8000-00000000aa01"
    }
}
