/*
 * Drives the web-page fragments inside a real MainActivity under Robolectric and checks the
 * request each page sends, the browser's title and the JavaScript bridge. open() navigates the
 * inner nav controller to a destination and returns the screen's ObservableWebView. signIn()
 * writes token data into the Config held by the app's Kodein container, and the pages then read it
 * from there. A shadow of WebView.postUrl records the POST so its URL and body can be checked. The
 * test that closes My account instead starts a signed-in server through StartApp and spins the
 * main looper while its reply arrives.
 */
package com.galmetia.network.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.Navigation
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.StartApp
import com.galmetia.network.model.Config
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.ui.control.ObservableWebView
import com.galmetia.network.ui.scanner.BarcodeOrNFCScanner
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import java.net.URLEncoder

/**
 * The web pages as MainActivity hosts them: each sends its URL with the token and the query, and the
 * JS bridge reaches its native side and answers the page.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [WebPagesTest.PostRecordingWebView::class])
class WebPagesTest {

    /** Robolectric's WebView records loadUrl only; this also records the POST the page would send. */
    @Implements(WebView::class)
    class PostRecordingWebView : ShadowWebView() {
        /**
         * These fields are held per shadowed WebView and overwritten on each postUrl call, so only
         * the most recent POST can be seen.
         */
        var lastPostUrl: String? = null
        var lastPostData: ByteArray? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            lastPostUrl = url
            lastPostData = postData
        }
    }

    /**
     * Looked up on every access, so the test sees the same Config instance the screens use.
     */
    private val config: Config
        get() = (RuntimeEnvironment.getApplication() as App).kodein.direct.instance()

    private fun open(destination: Int, args: Bundle): Pair<MainActivity, ObservableWebView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.fragment_container).navigate(destination, args)
        // Idling runs the fragment transaction and view creation that navigate() only queues, so
        // the view lookup below finds the screen.
        ShadowLooper.idleMainLooper()
        // fragment_container holds the nav host, and the primary navigation fragment of its child
        // manager is the screen being shown.
        val screen: View = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView()
        return activity to screen.findViewById<ObservableWebView>(R.id.web_view)!!
    }

    private fun pageArgs() = Bundle().apply {
        putString("url", "https://portal.example/web-request/user-token/new-sub/")
        putString("queryString", "plate=ABC-123")
    }

    private fun assertPostsTokenAndQuery(activity: MainActivity, webView: ObservableWebView) {
        val sent = Shadow.extract<PostRecordingWebView>(webView)
        // The page URL is expected with ?lang= and the current locale appended.
        assertEquals("https://portal.example/web-request/user-token/new-sub/?lang=${Utils.getCurrentLocale(activity)}", sent.lastPostUrl)
        // The token field is expected as the token bytes Base64-encoded with DEFAULT flags, which
        // end in a newline, then URL-encoded. queryString goes through as given. Fields are
        // compared as a set because their order is not fixed.
        val token = URLEncoder.encode(Base64.encodeToString("secret".toByteArray(), Base64.DEFAULT), "UTF-8")
        assertEquals(setOf("Token=$token", "queryString=plate=ABC-123"), String(sent.lastPostData!!).split("&").toSet())
    }

    /** A signed-in user: the access token and a refresh token (a JWT) valid for a day. */
    private fun signIn() {
        val exp = DateTime().plusDays(1)
        // A three-part dotted refresh token whose middle part holds an exp claim in seconds. For
        // example, an expiry at 1 700 000 000 000 ms becomes exp 1700000000, one day ahead.
        val refresh = "h." + Base64.encodeToString("{\"exp\":${exp.millis / 1000}}".toByteArray(), Base64.NO_WRAP) + ".s"
        // The access token bytes are "secret", which is the value assertPostsTokenAndQuery expects
        // to find encoded in the POST.
        config.accessTokenData = ServerResponse.OAuth2TokenData(java.util.UUID.randomUUID(), "secret".toByteArray(), refresh.toByteArray(), exp)
    }

    @Test
    fun subscribePagePostsTheTokenAndQuery() {
        signIn()
        val (activity, webView) = open(R.id.subscribeWebFragment, pageArgs())
        assertPostsTokenAndQuery(activity, webView)
    }

    @Test
    fun myPlanPagePostsTheTokenAndQueryOnceTheTokenIsChecked() {
        signIn()
        // My account checks the token before it posts, so with a valid day-long token the same
        // POST is expected as on the subscribe page.
        val (activity, webView) = open(R.id.myPlanFragment, pageArgs())
        assertPostsTokenAndQuery(activity, webView)
    }

    /**
     * Closing My account while its token check is still out: the answer that comes afterwards
     * doesn't reach the closed screen.
     */
    @Test
    fun myPlanClosedBeforeTheTokenIsCheckedIgnoresTheAnswer() {
        val server = StartApp.serveSignedIn("rider@app.example", "secret", "7f6e2a52-51c1-4c33-9a2b-0d7c8c1f0e11")
        // The server is stopped in finally so a failed assertion does not leave it running for
        // later tests.
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper()
            // the access token is due, so opening the page refreshes it on the server first
            config.accessTokenData = config.accessTokenData!!.copy(ExpiredTime = DateTime().minusMinutes(1))
            val nav = Navigation.findNavController(activity, R.id.fragment_container)
            nav.navigate(R.id.myPlanFragment, pageArgs())
            val screens = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager
            // Pending transactions are run so the screen's view exists before its close button is
            // clicked, and again afterwards so the pop takes effect.
            screens.executePendingTransactions()
            screens.primaryNavigationFragment!!.requireView().requireViewById<View>(R.id.close_button).performClick()
            screens.executePendingTransactions()
            // About one second of looper idling and short sleeps lets the server's late reply come
            // back. The destination must still not be My account afterwards.
            for (i in 0 until 50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            assertNotEquals(R.id.myPlanFragment, nav.currentDestination!!.id)
        } finally { server.stop() }
    }

    @Test
    fun browserLoadsItsUrlUnderItsTitle() {
        val (activity, webView) = open(R.id.browserFragment, Bundle().apply { putString("url", "https://www.portal.example/how-to/") })
        // The browser uses loadUrl, which Robolectric's WebView records, rather than a POST.
        assertEquals("https://www.portal.example/how-to/", shadowOf(webView).lastLoadedUrl)
        assertEquals(activity.getString(R.string.settings_obc),
            (webView.rootView.findViewById<TextView>(R.id.title))!!.text.toString())
    }

    @Test
    fun scanRequestsReachTheScannerAndTheSerialGoesBackToThePage() {
        signIn()
        val (activity, webView) = open(R.id.myPlanFragment, pageArgs())
        // The bridge is reached under the name the page's JavaScript uses, and its methods are
        // called directly.
        val bridge = shadowOf(webView).getJavascriptInterface("WebViewInterface") as ObservableWebView.WebBridge

        // Each request is expected to start BarcodeOrNFCScanner for a result, with its own
        // key_extra_type. The returned battery_serial_number is then handed to the matching page
        // function through evaluateJavascript.
        bridge.onNFCScanRequest()
        val nfc = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BarcodeOrNFCScanner::class.java.name, nfc.intent.component!!.className)
        assertEquals(1408, nfc.intent.getIntExtra("key_extra_type", 0))
        shadowOf(activity).receiveResult(nfc.intent, Activity.RESULT_OK, Intent().putExtra("battery_serial_number", "GNB012345678"))
        assertEquals("javascript:nfcScanResult(\"GNB012345678\")", shadowOf(webView).lastEvaluatedJavascript)

        bridge.onBarcodeScanRequest()
        val barcode = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1409, barcode.intent.getIntExtra("key_extra_type", 0))
        shadowOf(activity).receiveResult(barcode.intent, Activity.RESULT_OK, Intent().putExtra("battery_serial_number", "GNB0123456789"))
        assertEquals("javascript:barcodeScanResult(\"GNB0123456789\")", shadowOf(webView).lastEvaluatedJavascript)
    }

    /** The page's JS runs on the WebView's own thread: opening a URL starts a viewer, closing steps back. */
    @Test
    fun thePageOpensAUrlAndClosesItself() {
        signIn()
        val (activity, webView) = open(R.id.myPlanFragment, pageArgs())
        val bridge = shadowOf(webView).getJavascriptInterface("WebViewInterface") as ObservableWebView.WebBridge

        bridge.onOpenURL("https://pay.portal.example/")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        // The close call runs on another thread and is joined, as calls from the page would
        // arrive. Idling afterwards runs whatever it posted to the main thread, so the navigation
        // away can be seen.
        Thread { bridge.onWebViewClose() }.apply { start(); join() }
        ShadowLooper.idleMainLooper()
        assertNotEquals(R.id.myPlanFragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id)
    }
}
