/*
 * Checks the real nav_graph without creating any screen: every NavHostController from controller
 * replaces the "fragment" and "dialog" navigators with RecordingNavigator. go builds a new
 * controller on each call, so no two checks share a back stack. From the start destination it
 * first navigates to the source id, then applies the directions under test. It then compares the
 * destination reached by resource name and returns the entry. Tests read that entry's arguments
 * through the generated Args classes or the args extension.
 */
package com.galmetia.network

import android.os.Bundle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import app.core.base.ui.profile.LegalInfoArgs
import app.message.ui.ServiceFragmentDirections
import app.network.map.MapNavigation
import app.ui.navigation.LogoutNavigation
import app.ui.navigation.SettingsFragmentDirections
import app.ui.style.MainFragmentDirections
import com.aihuanhuan.network.R
import com.app.core.ui.navigation.DynamicInitialDirections
import com.app.core.ui.navigation.EulaFragmentArgs
import com.app.core.ui.navigation.SignInFragmentDirections
import com.app.core.ui.navigation.SignUpWebFragmentArgs
import com.galmetia.network.ui.initial.landing.NavActions
import com.galmetia.network.ui.map.MapFragmentDirections
import com.galmetia.network.ui.obc.ObcDirections
import com.galmetia.network.ui.profile.DebugFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The real nav_graph with every action the screens call: each, from its source destination,
 * reaches its destination with the arguments the destination's Args class reads. The screens'
 * fragments are not created: a navigator that only records stands in for "fragment" and "dialog".
 */
@RunWith(RobolectricTestRunner::class)
class NavGraphTest {

    /**
     * navigate returns the given destination, so the controller takes the navigation as done and
     * pushes the entry; popBackStack returning true lets pops succeed.
     */
    private class RecordingNavigator(private val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) = destination
        override fun popBackStack() = true
    }

    private fun controller(): NavHostController =
        NavHostController(RuntimeEnvironment.getApplication()).apply {
            navigatorProvider.addNavigator("fragment", RecordingNavigator("fragment"))
            navigatorProvider.addNavigator("dialog", RecordingNavigator("dialog"))
            setGraph(R.navigation.nav_graph)
        }

    /** Puts [from] on the back stack, navigates with [directions] and returns the entry reached. */
    private fun go(from: Int, directions: NavDirections, expected: Int): NavBackStackEntry {
        val nav = controller()
        // mainFragment is the graph's start destination and is already on the stack, so it is not
        // pushed a second time.
        if (from != R.id.mainFragment) nav.navigate(from)
        nav.navigate(directions)
        val entry = nav.currentBackStackEntry!!
        // Comparing entry names rather than raw ids makes a failure name the destinations, for
        // example mapFragment against settingsFragment.
        assertEquals(RuntimeEnvironment.getApplication().resources.getResourceEntryName(expected),
            RuntimeEnvironment.getApplication().resources.getResourceEntryName(entry.destination.id))
        return entry
    }

    /**
     * Entries without arguments have a null bundle; the empty one lets getString return null
     * instead of failing on a null receiver.
     */
    private val NavBackStackEntry.args get() = arguments ?: Bundle()

    @Test
    fun startAndSignInFlow() {
        // A new controller sits on the graph's start destination.
        assertEquals(R.id.mainFragment, controller().currentDestination!!.id)

        // The switch code "Map" is carried through as the switchCode argument.
        assertEquals("Map", go(R.id.mainFragment, MainFragmentDirections.actionSwitchPage("Map"), R.id.mapFragment).args.getString("switchCode"))
        go(R.id.eulaFragment, DynamicInitialDirections.dynamicToInitial(), R.id.landingFragment)

        go(R.id.landingFragment, NavActions.toNext(), R.id.signInFragment)
        // The false passed to toEulaCheck comes back as forceShow false.
        assertFalse(EulaFragmentArgs.fromBundle(go(R.id.landingFragment, NavActions.toEulaCheck(false), R.id.eulaFragment).args).forceShow)
        assertEquals(1, SignUpWebFragmentArgs.fromBundle(go(R.id.landingFragment, NavActions.toSignUp(1), R.id.signUpWebFragment).args).type)

        go(R.id.signInFragment, SignInFragmentDirections.signInToHome(), R.id.mainFragment)
        assertEquals(2, SignUpWebFragmentArgs.fromBundle(go(R.id.signInFragment, SignInFragmentDirections.signInToSignUpWeb(2), R.id.signUpWebFragment).args).type)
    }

    @Test
    fun mapActions() {
        go(R.id.mapFragment, MapFragmentDirections.actionMapFragmentToService(), R.id.serviceFragment)
        go(R.id.mapFragment, MapFragmentDirections.actionMapFragmentToSubscribeWeb(null, "q=1"), R.id.subscribeWebFragment)
        // This web action lands on myPlanFragment, not on a separate web screen.
        go(R.id.mapFragment, MapFragmentDirections.actionMapFragmentToWeb("https://a.example/", "q=2"), R.id.myPlanFragment)
        go(R.id.mapFragment, MapNavigation.openWeb("https://b.example/", null), R.id.myPlanFragment)
        go(R.id.mapFragment, MapNavigation.openSettings(), R.id.settingsFragment)
        // openScooterList reaches supportFragment.
        go(R.id.mapFragment, MapNavigation.openScooterList(), R.id.supportFragment)
        // The support URL reaches browserFragment unchanged in its url argument.
        assertEquals("https://c.example/support",
            go(R.id.mapFragment, MapNavigation.openSupportPage("https://c.example/support"), R.id.browserFragment).args.getString("url"))
    }

    @Test
    fun serviceActions() {
        go(R.id.serviceFragment, ServiceFragmentDirections.actionServiceFragmentToExternalWebpage("https://a.example/", "screen%3D1"), R.id.myPlanFragment)
        // Named arguments are used here; the call reaches subscribeWebFragment.
        go(R.id.serviceFragment, ServiceFragmentDirections.actionServiceFragmentToServiceGuideFragment(sourcePage = "https://b.example/", sourceId = "s=1"), R.id.subscribeWebFragment)
    }

    @Test
    fun settingsObcAndDebugActions() {
        assertEquals("privacy", LegalInfoArgs.fromBundle(go(R.id.settingsFragment, SettingsFragmentDirections.actionToLegalDocument("privacy"), R.id.legalInfoFragment).args).type)
        go(R.id.settingsFragment, SettingsFragmentDirections.actionToOnboardCharger(), R.id.obcFragment)
        go(R.id.settingsFragment, SettingsFragmentDirections.actionToDebugMenu(), R.id.debugFragment)
        // With both arguments null, the pay-issue action still reaches myPlanFragment.
        go(R.id.obcFragment, ObcDirections.actionToPayIssue(null, null), R.id.myPlanFragment)
        go(R.id.debugFragment, DebugFragmentDirections.actionDebugFragmentToDebugObc(), R.id.debugObcFragment)
        // The true passed to actionDebugFragmentToEula comes back as forceShow.
        assertEquals(true, EulaFragmentArgs.fromBundle(go(R.id.debugFragment, DebugFragmentDirections.actionDebugFragmentToEula(true), R.id.eulaFragment).args).forceShow)
    }

    @Test
    fun logoutStartsOverFromMainWithNothingBehind() {
        val nav = controller()
        // The empty switch code is only a way to leave the start screen before the logout.
        nav.navigate(MainFragmentDirections.actionSwitchPage(""))
        nav.navigate(MapNavigation.openSettings())
        nav.navigate(LogoutNavigation.toLoginDirections())
        assertEquals(R.id.mainFragment, nav.currentDestination!!.id)
        // The logout action pops the whole stack, including the first mainFragment, so the new
        // mainFragment has no entry behind it.
        assertNull(nav.previousBackStackEntry)
    }
}
