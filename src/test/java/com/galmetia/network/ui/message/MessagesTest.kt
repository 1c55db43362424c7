/*
 * Drives the message centre dialog and the badge view model under Robolectric. It runs them
 * against a web-service replacement that StartApp starts with one signed-in account, and reads
 * results back through the app's Kodein container. Each test seeds the replacement's per-user JSON
 * list before anything fetches it, then drains the main looper until views or LiveData settle. The
 * message test checks a row's texts, then checks that dismissing the dialog clears the new-message
 * flag and marks every stored message read. The badge test checks the fetched badge is new and
 * that setOld clears that in the DAO.
 */
package com.galmetia.network.ui.message

import com.galmetia.network.StartApp
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import com.galmetia.network.model.BadgeDataDao
import com.galmetia.network.model.Config
import com.galmetia.network.model.MessageDataDao
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.viewModel.BadgeViewModel
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import webservice.WebServiceReplacement

/**
 * The message centre as the profile menu shows it over MainActivity, and the badges, through the
 * app's Kodein container against the web-service replacement.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private val userId = "7f6e2a52-51c1-4c33-9a2b-0d7c8c1f0e11"
    /**
     * A getter rather than a stored value, so each use reads the container of the application
     * Robolectric created for the current test.
     */
    private val kodein get() = (RuntimeEnvironment.getApplication() as App).kodein
    private lateinit var server: WebServiceReplacement

    @Before
    fun signIn() {
        // Both tests key their seeded data by userId, the same id this account signs in with, so
        // the replacement serves the data to the signed-in user.
        server = StartApp.serveSignedIn("rider@app.example", "secret", userId)
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to ten seconds, running queued main-looper work every 10 ms so posted LiveData
     * and view updates happen. The final assertTrue evaluates the condition once more, so a
     * timeout fails the test instead of returning quietly.
     */
    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(condition())
    }

    /**
     * Returns the first emission whose status is not LOADING, whether success or error. The null
     * check covers the time before anything has been posted, and the observer is left registered.
     */
    private fun <T> await(source: LiveData<Resource<T>>): Resource<T> {
        var last: Resource<T>? = null
        source.observeForever { last = it }
        until { last != null && last!!.status != Status.LOADING }
        return last!!
    }

    @Test
    fun messageCentreListsTitlesAndDatesAndLeavingReadsAll() {
        val updated = DateTime.parse("2026-03-04T05:06:07Z")
        // Seeded before the activity is built so the fragment's first fetch already sees this one
        // message; UpdateTime is the same instant later formatted for the expected date text.
        server.messages[userId] = JsonParser.parseString(
            """[{"Id":"7b0c1d2e-0000-4000-8000-000000000001","MessageType":1,"Title":"Hello","Message":"Welcome",
               "StartDate":"2026-01-01T00:00:00Z","EndDate":"2027-01-01T00:00:00Z","UpdateTime":"$updated"}]""").asJsonArray
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messages = MessageFragment()
        messages.show(activity.supportFragmentManager, "MessageFragment")
        // A laid-out child means the fetch has finished and the adapter holds the message.
        until { (messages.view?.findViewById<RecyclerView>(R.id.list_message)?.childCount ?: 0) > 0 }

        val item = messages.requireView().findViewById<RecyclerView>(R.id.list_message)!!.getChildAt(0)
        val texts = mutableListOf<String>()
        // Walks the row depth first and gathers every TextView's text, so the check holds
        // whichever child shows the title or the date.
        fun collect(v: android.view.View) {
            if (v is TextView) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(item)
        // The row must show the title and the update time as Utils.formatDate renders its millis;
        // the gathered texts are the failure message.
        assertTrue(texts.toString(), "Hello" in texts && Utils.formatDate(updated.millis) in texts)
        assertEquals(true, messages.viewModel.hasNewMessage.value)

        messages.dismiss()
        // The read-all work after dismissal does not finish at once, so the flag is polled rather
        // than read straight away.
        until { messages.viewModel.hasNewMessage.value == false }
        assertEquals(false, kodein.direct.instance<Config>().hasNewMessage)
        assertTrue(runBlocking { kodein.direct.instance<MessageDataDao>().getAll() }.all { it.isRead })
    }

    @Test
    fun badgesAreListedAndSetOld() {
        server.badges[userId] = JsonParser.parseString(
            """[{"Id":"9a1b2c3d-0000-4000-8000-000000000002","Name":"First ride","Description":"d","Exclaim":"e",
               "UrlFileSmall":"s","HashFileSmall":"h","UrlFileLarge":"l","HashFileLarge":"h","Url":"u",
               "UnlockTime":"2026-01-01T00:00:00Z"}]""").asJsonArray
        val badges = kodein.direct.instance<BadgeViewModel>()

        // single() fails unless the replacement returned exactly the one seeded badge.
        val badge = await(badges.getBadgeList()).data!!.single()
        assertEquals("First ride", badge.name)
        assertEquals(1, badge.isNew)

        // setOld acts on the selected badge, so selecting comes first. Joining the returned job
        // makes the DAO read below see the write.
        badges.selectedBadge.set(badge)
        runBlocking { badges.setOld().join() }
        assertEquals(0, runBlocking { kodein.direct.instance<BadgeDataDao>().getAll() }.single().isNew)
    }
}
