/*
 * Drives SignInFragment inside MainActivity under Robolectric, with a local WebServiceReplacement
 * for the tests that reach the network. open() marks the EULA agreed, builds the activity,
 * navigates to the sign-in destination and returns the fragment. signIn() fills the view model
 * behind the fragment's data binding, calls attemptToSignIn, then alternates main-looper idling
 * with short sleeps so replies from background work can post back. Every test that starts a server
 * stops it in finally, and the social-button test also resets SocialSignIn's accounts there.
 */
package com.galmetia.network.ui.initial

import com.galmetia.network.StartApp
import android.view.View
import androidx.navigation.Navigation
import app.databinding.FragmentSignInBinding
import androidx.databinding.DataBindingUtil
import com.aihuanhuan.network.R
import com.app.core.ui.dialog.ErrorDialog
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.model.DevDataProvider
import com.galmetia.network.ui.control.ObservableWebView
import com.galmetia.network.ui.control.FontEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import social.signin.SocialSignIn
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import webservice.WebServiceReplacement

/**
 * The sign-in screen as MainActivity hosts it, with its binding and SignInViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Looked up on every access, so the test sees the same Config instance the screens use.
     */
    private val config: Config
        get() = (RuntimeEnvironment.getApplication() as App).kodein.direct.instance()

    private fun open(): Pair<MainActivity, SignInFragment> {
        // Written before MainActivity is built so the agreement is already stored when it starts.
        config.isEulaAgreed = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.fragment_container).navigate(R.id.signInFragment)
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.primaryNavigationFragment as SignInFragment
        return activity to fragment
    }

    /** Points the app at this machine's web-service replacement through the service host setting. */
    private fun serve(): WebServiceReplacement {
        val server = WebServiceReplacement().start()
        // The account is added before the service host is pointed at the server, so the first
        // request can already sign in.
        server.addAccount("rider@app.example", "secret", "7f6e2a52-51c1-4c33-9a2b-0d7c8c1f0e11")
        StartApp.pointServiceHostAt(server)
        return server
    }

    private fun signIn(fragment: SignInFragment, account: String, password: String) {
        // Reached through the binding, so the fields set here are the ones the layout and the
        // sign-in call use.
        val viewModel = DataBindingUtil.getBinding<FragmentSignInBinding>(fragment.requireView())!!.viewModel!!
        viewModel.observableAccount.set(account)
        viewModel.observablePassword.set(password)
        viewModel.attemptToSignIn()
        // Fifty rounds of idling and 20 ms sleeps, about one second, give the HTTP reply time to
        // arrive from its background thread and its callbacks time to run.
        for (i in 0 until 50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    @Test
    fun knownAccountStoresTheTokenAndGoesHome() {
        val server = serve()
        try {
            // Cleared first so the following token check shows that this sign-in wrote it.
            config.accessTokenData = null
            val (activity, fragment) = open()
            signIn(fragment, "rider@app.example", "secret")
            assertTrue(config.tokenData != null)
            assertEquals(R.id.mapFragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id)
        } finally { server.stop() }
    }

    @Test
    fun wrongPasswordShowsErrorDialog() {
        val server = serve()
        try {
            config.accessTokenData = null
            val (activity, fragment) = open()
            signIn(fragment, "rider@app.example", "wrong")
            // A rejected password must leave no token, show the error dialog found by its tag, and
            // stay on sign-in.
            assertNull(config.tokenData)
            assertNotNull(activity.supportFragmentManager.findFragmentByTag(ErrorDialog.TAG))
            assertEquals(R.id.signInFragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id)
        } finally { server.stop() }
    }

    @Test
    fun emptyFieldShowsFieldRequired() {
        val (activity, fragment) = open()
        val binding = DataBindingUtil.getBinding<FragmentSignInBinding>(fragment.requireView())!!
        binding.emailInput.setText("")
        // leaving the field validates it
        binding.emailInput.onFocusChangeListener.onFocusChange(binding.emailInput, false)
        // The message is read from the field's error on FontEditText.
        assertEquals(activity.getString(R.string.error_field_required), (binding.emailInput as FontEditText).error.toString())
    }

    /**
     * Each sign-in service button reaches its result: no Facebook account shows the error dialog
     * and stays, a Google account the server knows goes home, no phone number goes to phone
     * verification, and free browsing with an account the server knows restarts MainActivity.
     */
    @Test
    fun socialAndFreeBrowseButtonsReachTheirResults() {
        val server = serve()
        try {
            // Four account slots are set up, two null and two the server knows. Passing four nulls
            // in finally clears them for later tests.
            SocialSignIn.signIn(null, SocialSignIn.Account("rider@app.example", "secret"), null,
                SocialSignIn.Account("rider@app.example", "secret"))
            // Declared var because the later steps reopen a fresh activity and replace both
            // values.
            var (activity, fragment) = open()
            val nav = Navigation.findNavController(activity, R.id.fragment_container)

            fragment.requireView().requireViewById<View>(R.id.fb_button_view).performClick()
            ShadowLooper.idleMainLooper()
            assertNotNull(activity.supportFragmentManager.findFragmentByTag(ErrorDialog.TAG))
            assertEquals(R.id.signInFragment, nav.currentDestination!!.id)

            fragment.requireView().requireViewById<View>(R.id.phone_button_view).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(R.id.signUpWebFragment, nav.currentDestination!!.id)
            // The phone path opens the sign-up page with type 2, where the sign-up test used 1.
            assertEquals(2, nav.currentBackStackEntry!!.arguments!!.getInt("type"))

            // A fresh activity is opened because the previous one has already navigated away from
            // sign-in.
            open().let { activity = it.first; fragment = it.second }
            fragment.requireView().requireViewById<View>(R.id.free_browse_view).performClick()
            for (i in 0 until 50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            // Free browsing is expected to start MainActivity again rather than navigate inside
            // the current one.
            assertEquals(MainActivity::class.java.name, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.component!!.className)

            open().let { activity = it.first; fragment = it.second }
            fragment.requireView().requireViewById<View>(R.id.google_image_button_view).performClick()
            for (i in 0 until 50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            assertTrue(config.tokenData != null)
            assertEquals(R.id.mapFragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id)
        } finally {
            server.stop()
            // Reset after the server stops, so no later test receives these accounts.
            SocialSignIn.signIn(null, null, null, null)
        }
    }

    /** "Forgot password?" opens the flavour's forgot-password page; Cancel empties the form. */
    @Test
    fun forgotPasswordOpensItsPageAndCancelEmptiesTheForm() {
        // DEV is chosen so the expected URL can be read from the same enum entry below.
        config.serviceHost = DevDataProvider.Flavor.DEV
        val (activity, fragment) = open()
        val screen = fragment.requireView()
        screen.requireViewById<FontEditText>(R.id.account).setText("rider@app.example")
        screen.requireViewById<FontEditText>(R.id.password).setText("secret")
        // Cancel must empty both fields typed in just before.
        screen.requireViewById<View>(R.id.cancelButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("", screen.requireViewById<FontEditText>(R.id.account).text.toString())
        assertEquals("", screen.requireViewById<FontEditText>(R.id.password).text.toString())

        screen.requireViewById<View>(R.id.forgetPassword).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.signUpWebFragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id)
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView()
        // Forgot password reuses signUpWebFragment, which loads the flavour's forgetPasswordUrl
        // with loadUrl.
        assertEquals(DevDataProvider.Flavor.DEV.forgetPasswordUrl,
            Shadows.shadowOf(page.requireViewById<ObservableWebView>(R.id.web_view)).lastLoadedUrl)
    }
}
