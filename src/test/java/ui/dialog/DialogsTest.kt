/*
 * Shows each dialog fragment in a Robolectric FragmentActivity and checks its texts, hidden views
 * and button callbacks. show() returns the dialog's view only once the dialog is on screen; the
 * text and click extensions look views up by id, and every click listener appends to one list
 * whose order the tests compare.
 */
package ui.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.Id
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * Starts empty in every test, since JUnit builds a new test instance for each test method.
     */
    private val clicks = mutableListOf<String>()

    private fun show(dialog: DialogFragment): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog.show(activity.supportFragmentManager, "Dialog")
        // DialogFragment.show only queues the commit; running pending transactions and idling the
        // main looper makes the dialog exist and show before the assertion.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.dialog!!.isShowing)
        return dialog.requireView()
    }

    /**
     * The view for the id must be a TextView; a missing view or another type makes the cast throw.
     */
    private fun View.text(id: Int) = (findViewById<View>(id) as TextView).text.toString()

    private fun View.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test
    fun yesNoDialogShowsItsTextsAndCallsBackBothButtons() {
        val dialog = YesNoDialog.newInstance("Title", "Message", "Go", "Stop")
        dialog.setPositiveClickListener(View.OnClickListener { clicks.add("pos") })
        dialog.setNegativeClickListener(View.OnClickListener { clicks.add("neg") })
        val view = show(dialog)
        assertEquals(listOf("Title", "Message", "Go", "Stop"),
            listOf(view.text(Id.title), view.text(Id.message), view.text(Id.pos_button), view.text(Id.neg_button)))
        view.click(Id.pos_button)
        view.click(Id.neg_button)
        assertEquals(listOf("pos", "neg"), clicks)
    }

    @Test
    fun yesNoDialogFallsBackToCautionAndPlatformButtons() {
        // Empty texts are expected to fall back to Caution for the title and to OK and Cancel for
        // the buttons; the message is not checked.
        val view = show(YesNoDialog.newInstance("", "", "", ""))
        assertEquals(listOf("Caution", "OK", "Cancel"),
            listOf(view.text(Id.title), view.text(Id.pos_button), view.text(Id.neg_button)))
    }

    @Test
    fun simpleDialogShowsItsTextsHidesTheEmptyTitleAndCallsBackBothButtons() {
        // An empty title, with 0 as the last argument, is expected to hide both the title and the
        // icon view.
        val dialog = SimpleDialog.newInstance("", "Log out?", "No", "Yes", 0)
        dialog.setLeftClickListener(View.OnClickListener { clicks.add("left") })
        dialog.setRightClickListener(View.OnClickListener { clicks.add("right") })
        val view = show(dialog)
        assertEquals(View.GONE, view.findViewById<View>(Id.title)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(Id.icon)!!.visibility)
        assertEquals(listOf("Log out?", "No", "Yes"),
            listOf(view.text(Id.message), view.text(Id.button_left), view.text(Id.button_right)))
        view.click(Id.button_left)
        view.click(Id.button_right)
        assertEquals(listOf("left", "right"), clicks)
    }

    @Test
    fun infoDialogShowsTheRightButtonOnlyWithText() {
        val dialog = InfoDialog.newInstance("Info", "Body", "Close", "More", 0)
        dialog.setLeftClickListener(View.OnClickListener { clicks.add("left") })
        dialog.setRightClickListener(View.OnClickListener { clicks.add("right") })
        val view = show(dialog)
        assertEquals(listOf("Info", "Body", "Close", "More"),
            listOf(view.text(Id.title), view.text(Id.message), view.text(Id.button_left), view.text(Id.button_right)))
        assertEquals(View.VISIBLE, view.findViewById<View>(Id.button_right)!!.visibility)
        view.click(Id.button_left)
        view.click(Id.button_right)
        assertEquals(listOf("left", "right"), clicks)

        // Built from title and message only: the title falls back to Caution, the left button to
        // OK, and with no right text that button is hidden.
        val plain = show(InfoDialog.newInstance("", "Only"))
        assertEquals(listOf("Caution", "OK"), listOf(plain.text(Id.title), plain.text(Id.button_left)))
        assertEquals(View.GONE, plain.findViewById<View>(Id.button_right)!!.visibility)
    }

    @Test
    fun waitingDialogShowsItsMessageOrHidesIt() {
        assertEquals("Loading", show(WaitingDialog.newInstance("Loading")).text(Id.message))
        // A null message hides the message view instead of showing empty text.
        assertEquals(View.GONE, show(WaitingDialog.newInstance(null)).findViewById<View>(Id.message)!!.visibility)
    }
}
