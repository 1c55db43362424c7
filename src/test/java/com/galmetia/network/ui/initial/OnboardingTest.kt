/*
 * Runs the onboarding screens inside MainActivity under Robolectric: EULA agreement and cancel,
 * the landing pager, and the sign-up page's bridge. open() navigates the inner nav controller
 * straight to a destination and idles the main looper. screen() takes the view of the nav host's
 * primary navigation fragment. Config comes from the app's Kodein container, so writing
 * isEulaAgreed before open() sets the state the EULA screen starts from.
 */
package com.galmetia.network.ui.initial

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.viewpager2.widget.ViewPager2
import app.util.LogoutEvent
import com.aihuanhuan.network.R
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.ui.control.ObservableWebView
import com.galmetia.network.viewModel.SignInViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The onboarding screens as MainActivity hosts them: the EULA, the landing pager and the sign-up
 * page's registered-account bridge.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Looked up on every access, so the test sees the same Config instance the screens use.
     */
    private val config: Config
        get() = (RuntimeEnvironment.getApplication() as App).kodein.direct.instance()

    /**
     * args defaults to null for destinations that take none.
     */
    private fun open(destination: Int, args: android.os.Bundle? = null): Pair<MainActivity, NavController> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = Navigation.findNavController(activity, R.id.fragment_container)
        nav.navigate(destination, args)
        ShadowLooper.idleMainLooper()
        return activity to nav
    }

    private fun MainActivity.screen(): View =
        supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment!!.requireView()

    @Test
    fun eulaAgreeGoesOnAndIsRemembered() {
        // Cleared first so an agreement stored by another test cannot carry over, and only the
        // Next click can set it.
        config.isEulaAgreed = false
        val (activity, nav) = open(R.id.eulaFragment)
        val screen = activity.screen()

        // Ticking the box is what must enable Next; the button is checked before it is clicked.
        screen.requireViewById<AppCompatCheckBox>(R.id.confirmCheck).isChecked = true
        assertTrue(screen.requireViewById<LinearLayout>(R.id.nextButtonView).isEnabled)
        screen.requireViewById<LinearLayout>(R.id.nextButtonView).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(config.isEulaAgreed)
        assertEquals(R.id.landingFragment, nav.currentDestination!!.id)
        assertEquals("file:///android_asset/eula_zh_cn.html",
            shadowOf(screen.requireViewById<ObservableWebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun eulaTickHoldsAfterAVisitToThePrivacyPage() {
        config.isEulaAgreed = false
        val (activity, _) = open(R.id.eulaFragment)
        val screen = activity.screen()
        val web = screen.requireViewById<ObservableWebView>(R.id.web_view)
        // the web engine's stand-in: the view's client hears each page finish
        val pageLoaded = { url: String -> shadowOf(web).webViewClient.onPageFinished(web, url) }
        // The URL the screen loaded itself is reused so the return from the privacy page finishes
        // on the same address.
        val eula = shadowOf(web).lastLoadedUrl
        pageLoaded(eula)
        screen.requireViewById<AppCompatCheckBox>(R.id.confirmCheck).isChecked = true

        // the privacy page, then Back to the EULA: the tick still lets the user go on
        web.loadUrl("file:///android_asset/privacy_zh_cn.html")
        pageLoaded("file:///android_asset/privacy_zh_cn.html")
        // Back is expected to return the WebView to the EULA, after which the tick must still be
        // honoured.
        screen.requireViewById<View>(R.id.back_button).performClick()
        pageLoaded(eula)
        assertTrue(screen.requireViewById<LinearLayout>(R.id.nextButtonView).isEnabled)
    }

    /**
     * Subscribes on the default EventBus and keeps every LogoutEvent it receives. It must be
     * unregistered, or it keeps collecting in later tests.
     */
    class LogoutRecorder {
        val events = mutableListOf<LogoutEvent>()
        @Subscribe fun onLogout(event: LogoutEvent) { events.add(event) }
    }

    @Test
    fun eulaCancelLogsOutClearsAndCloses() {
        config.isEulaAgreed = false
        // A known device token is stored so the test can check that the event carries the old
        // value while Config is emptied.
        config.fcmToken = "device-token"
        val recorder = LogoutRecorder().also { EventBus.getDefault().register(it) }
        try {
            val (activity, _) = open(R.id.eulaFragment)
            activity.screen().requireViewById<View>(R.id.cancelButton).performClick()

            // single() also fails if the cancel posts more than one logout event.
            assertEquals("device-token", recorder.events.single().fcmToken)
            assertEquals("", config.fcmToken)
            assertTrue(activity.isFinishing)
        } finally {
            EventBus.getDefault().unregister(recorder)
        }
    }

    @Test
    fun landingPagerShowsItsPages() {
        val (activity, _) = open(R.id.landingFragment)
        val pager = activity.screen().requireViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2 creates page views only after measure and layout, and idling then runs the
        // work they post, so the title can be found.
        assertEquals(1, pager.adapter!!.itemCount)
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 480, 800)
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.landing_title), pager.requireViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun registeredAccountFromSignUpFillsTheForm() {
        // The sign-up page is opened with type 1.
        val (activity, _) = open(R.id.signUpWebFragment, android.os.Bundle().apply { putInt("type", 1) })
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.primaryNavigationFragment as SignUpWebFragment
        val bridge = shadowOf(fragment.requireView().requireViewById<ObservableWebView>(R.id.web_view))
            .getJavascriptInterface("WebViewInterface") as ObservableWebView.WebBridge

        // Called directly, as the page's JavaScript would call it.
        bridge.onRegisteredAccount("rider@app.example")

        val viewModel: SignInViewModel = fragment.viewModel
        assertEquals("rider@app.example", viewModel.observableAccount.get())
        assertTrue(viewModel.isFromSignUp)
        // the landing and sign-in screens get the same view model
        assertSame(viewModel, (RuntimeEnvironment.getApplication() as App).kodein.direct.instance<SignInViewModel>())
    }
}
