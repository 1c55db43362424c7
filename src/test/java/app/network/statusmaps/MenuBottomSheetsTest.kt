/*
 * Runs MainActivity against a local web service with the account signed in and taps the map
 * screen's avatar card and support image to show the profile and support sheets. Each item tap is
 * followed by idling the main looper, then the test checks the nav destination, a started intent
 * or a child fragment. The support sheet's Support item is tried with one and with two scooters
 * under contract. One test opens and dismisses the profile sheet three times and counts, by
 * reflection on the activity's LifecycleRegistry, the LiveData observers from
 * ProfileMenuBottomSheet still bound.
 */
package app.network.statusmaps

import com.galmetia.network.StartApp
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.databinding.MapFragmentBinding
import app.databinding.MenuSectionsBinding
import app.databinding.MessageMenuBinding
import com.aihuanhuan.network.R
import com.galmetia.network.App
import com.galmetia.network.ChatActivity
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.ui.message.MessageFragment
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
import webservice.WebServiceReplacement
import java.util.concurrent.TimeUnit

/**
 * The map's two menu sheets, opened from the map screen as a signed-in user opens them (avatar
 * and support image), and where each item goes.
 */
@RunWith(RobolectricTestRunner::class)
class MenuBottomSheetsTest {

    private lateinit var server: WebServiceReplacement
    private lateinit var activity: MainActivity
    /**
     * Fetched from the app's Kodein container on each read, so writes reach the Config the app
     * itself gets.
     */
    private val config get() = App.instance.kodein.direct.instance<Config>()

    @Before
    fun setUp() {
        // Server and sign-in come first; the activity built next is expected to settle on the map
        // screen.
        server = StartApp.serveSignedIn(ACCOUNT, PASSWORD, USER_ID)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits up to ten seconds for start-up navigation to reach mapFragment, where every sheet
        // is opened.
        idleUntil { navController().currentDestination?.id == R.id.mapFragment }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun profileMenu_itemsGoWhereTheySay() {
        var menu = openMenu("Left_Menu") { it.avatarCard } as ProfileMenuBottomSheet
        DataBindingUtil.getBinding<MessageMenuBinding>(menu.requireView())!!.messageMenuGoCenter.root.performClick()
        idle()
        // the message centre opens over the sheet, which stays open
        assertTrue(menu.childFragmentManager.findFragmentByTag("MessageFragment") is MessageFragment)
        assertTrue(menu.isAdded)

        // The same sheet is used again, since it stayed open.
        DataBindingUtil.getBinding<MessageMenuBinding>(menu.requireView())!!.messageMenuMemberOptions.root.performClick()
        idle()
        assertEquals(R.id.myPlanFragment, navController().currentDestination?.id)
        // The plan page opens here with no url argument.
        assertNull(navController().currentBackStackEntry!!.arguments!!.getString("url"))

        // Back to the map screen, where the sheet is opened afresh for the last item.
        navController().popBackStack()
        idle()
        menu = openMenu("Left_Menu") { it.avatarCard } as ProfileMenuBottomSheet
        DataBindingUtil.getBinding<MessageMenuBinding>(menu.requireView())!!.messageMenuProfileSettings.root.performClick()
        idle()
        assertEquals(R.id.settingsFragment, navController().currentDestination?.id)
    }

    @Test
    fun profileMenu_aClosedSheetLeavesNoObserverOnTheScreen() {
        // Three open-and-dismiss rounds: an observer left by each sheet would add up, and the
        // count must stay 0.
        repeat(3) {
            (openMenu("Left_Menu") { it.avatarCard } as ProfileMenuBottomSheet).dismiss()
            idle()
        }
        assertEquals(0, screenObserversFrom(ProfileMenuBottomSheet::class.java))
    }

    @Test
    fun supportMenu_itemsGoWhereTheySay() {
        // one contracted scooter: support opens the chat about it
        config.userContract = contract(scooter("S1", "ABC-123", "VIN0000012345"))
        var menu = openMenu("Right_Menu") { it.supportImage } as SupportMenuBottomSheet
        DataBindingUtil.getBinding<MenuSectionsBinding>(menu.requireView())!!.menuSupport.root.performClick()
        idle()
        // nextStartedActivity removes the intent it returns, so the website check below sees only
        // its own intent.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("ABC-123", chat.getStringExtra("key_scooter_plate"))
        assertEquals("VIN0000012345", chat.getStringExtra("key_scooter_vin"))

        // the website opens outside the app
        menu = openMenu("Right_Menu") { it.supportImage } as SupportMenuBottomSheet
        DataBindingUtil.getBinding<MenuSectionsBinding>(menu.requireView())!!.menuGnWebLink.root.performClick()
        val site = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("www.company.example", site.data!!.host)

        // the tutorial opens in the in-app browser
        DataBindingUtil.getBinding<MenuSectionsBinding>(menu.requireView())!!.menuFaq.root.performClick()
        idle()
        assertEquals(R.id.browserFragment, navController().currentDestination?.id)
        // The in-app browser gets its address as the destination's url argument.
        assertEquals("www.portal.example", Uri.parse(navController().currentBackStackEntry!!.arguments!!.getString("url")).host)

        // two contracted scooters: support first lists them to pick one
        navController().popBackStack()
        idle()
        // Config gets the two-scooter contract before the sheet is opened again.
        config.userContract = contract(scooter("S1", "ABC-123", "VIN0000012345"), scooter("S2", "XYZ-789", "VIN0000067890"))
        menu = openMenu("Right_Menu") { it.supportImage } as SupportMenuBottomSheet
        DataBindingUtil.getBinding<MenuSectionsBinding>(menu.requireView())!!.menuSupport.root.performClick()
        idle()
        assertEquals(R.id.supportFragment, navController().currentDestination?.id)
    }

    /** Taps the map screen's view for the menu and returns the sheet it shows under tag. */
    private fun openMenu(tag: String, view: (MapFragmentBinding) -> android.view.View): Fragment {
        // The map screen is the nav host's primary navigation child, and its sheets live in its
        // own child fragment manager under the given tag.
        val map = navHost().childFragmentManager.primaryNavigationFragment!!
        // The selector picks which bound view of the map screen to tap.
        view(DataBindingUtil.getBinding<MapFragmentBinding>(map.requireView())!!).performClick()
        idle()
        return map.childFragmentManager.findFragmentByTag(tag)!!
    }

    /** LiveData observers, written in [owner], that the screen's (activity's) lifecycle holds. */
    private fun screenObserversFrom(owner: Class<*>): Int {
        // Reads the private mObserverMap of the activity's LifecycleRegistry by reflection; its
        // keys are the observers registered on that lifecycle.
        val observers = LifecycleRegistry::class.java.getDeclaredField("mObserverMap")
            .apply { isAccessible = true }.get(activity.lifecycle) as Iterable<*>
        return observers.map { (it as Map.Entry<*, *>).key!! }
            .filter { it.javaClass.simpleName == "LifecycleBoundObserver" }
            .count {
                val observer = it.javaClass.superclass.getDeclaredField("mObserver").apply { isAccessible = true }.get(it)
                // Observers written as lambdas or inner classes of owner carry owner's class name
                // as the start of their own name.
                observer.javaClass.name.startsWith(owner.name)
            }
    }

    private fun contract(vararg scooters: ServerResponse.ScooterData) =
        ServerResponse.GetOwnContract(arrayOf(*scooters))

    private fun scooter(id: String, plate: String, vin: String) =
        ServerResponse.ScooterData(plate, id, 1, 0, vin)

    private fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    private fun navController(): NavController = Navigation.findNavController(activity, R.id.fragment_container)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(done: () -> Boolean) {
        // Each round moves the looper clock on by 200 ms and sleeps 20 ms; the loop stops at the
        // deadline, and done is asked once more by the final assertion.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    companion object {
        const val ACCOUNT = "0912345678"
        const val PASSWORD = "secret-1"
        const val USER_ID = "6f1c2b3a-0000-4000-8000-00000000aa01"
    }
}
