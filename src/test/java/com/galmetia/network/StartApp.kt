package com.galmetia.network

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.liveData
import androidx.navigation.Navigation
import app.repository.AuthRepository
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.model.Config
import com.galmetia.network.model.DevDataProvider
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.remote.Request
import java.io.FileOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import webservice.WebServiceReplacement

/**
 * Starts the app as its users do (App, then MainActivity) against the web-service replacement on
 * this machine, prints the texts the first screen shows and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private lateinit var server: WebServiceReplacement

    @Before
    fun setUp() {
        server = WebServiceReplacement().start()
        pointServiceHostAt(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun startsToItsFirstScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // a first start (no one signed in, EULA not yet agreed) shows the EULA
        val controller = Navigation.findNavController(activity, R.id.fragment_container)
        assertEquals(R.id.eulaFragment, controller.currentDestination?.id)

        val root = activity.window.decorView
        texts(root).forEach { println("screen text: $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Config.serviceHost holds one of DevDataProvider's flavours: DEV is given this machine's
         * replacement as its web-service URL and chosen.
         */
        fun pointServiceHostAt(server: WebServiceReplacement) {
            val field = DevDataProvider.Flavor::class.java.getDeclaredField("webServiceUrl")
            field.isAccessible = true
            field.set(DevDataProvider.Flavor.DEV, server.webServiceUrl())
            App.instance.kodein.direct.instance<Config>().serviceHost = DevDataProvider.Flavor.DEV
        }

        /**
         * Starts a web-service replacement that knows the account, points the app at it and signs
         * the account in.
         */
        fun serveSignedIn(account: String, password: String, userId: String): WebServiceReplacement =
            WebServiceReplacement().start().also {
                it.addAccount(account, password, userId)
                pointServiceHostAt(it)
                signIn(account, password)
            }

        /** Signs the account in through the app's own AuthRepository and waits for its token. */
        fun signIn(account: String, password: String) {
            var result: Resource<*>? = null
            liveData {
                emitSource(App.instance.kodein.direct.instance<AuthRepository>().getLoginInfo(
                    Request.SignIn(account, Utils.sha512(password.toByteArray()), "1.0.0.3.52", "+86")))
            }.observeForever { result = it }
            val deadline = System.currentTimeMillis() + 20_000
            while (result == null || result!!.status == Status.LOADING) {
                assertTrue("no sign-in result", System.currentTimeMillis() < deadline)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            assertEquals(Status.SUCCESS, result!!.status)
        }
    }
}
