/*
 * Shows a non-cancelable dialog with no title bar: an optional title, a message, two buttons that
 * are always visible and an optional icon, all read from the arguments bundle that newInstance
 * fills. The button listeners are plain fields that onCreateView reads once. They must be set
 * before the view is built, and they are not carried across fragment recreation. Empty button
 * texts fall back to platform labels: Cancel on the left, OK on the right.
 */
package ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.binding.Id
import app.log.LogUtils
import com.aihuanhuan.network.R
import com.galmetia.network.ui.control.FlatButton

class SimpleDialog : DialogFragment() {
    private var leftClickListener: View.OnClickListener? = null
    private var rightClickListener: View.OnClickListener? = null
    private var viewCache: HashMap<Int, View>? = null

    fun setLeftClickListener(onClick: View.OnClickListener) {
        leftClickListener = onClick
    }

    fun setRightClickListener(onClick: View.OnClickListener) {
        rightClickListener = onClick
    }

    /**
     * Turning showsDialog off before super lets the base class handle a missing dialog by treating
     * the fragment as a plain view, instead of trying to set up a dialog that does not exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (dialog == null) {
            LogUtils.logWarn("SimpleDialog", "onActivityCreated getDialog() is null")

            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not cancelable, so only the buttons close it.
        setStyle(STYLE_NO_TITLE, R.style.AppDialog)
        isCancelable = false
    }

    /**
     * Each lookup uses a non-null cast, so the layout must contain the title, message, both
     * buttons and the icon, or the cast throws. With null arguments the layout is returned
     * untouched.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootLayout = inflater.inflate(R.layout.simple_dialog, container, false) as ViewGroup
        val args = arguments
        if (args != null) {
            val title = args.getString("title")
            // An empty or missing title hides the title row entirely rather than showing
            // placeholder text.
            if (!title.isNullOrEmpty()) {
                val ctrl = rootLayout.findViewById<View>(Id.title) as FlatButton
                ctrl.text = title
            } else {
                val ctrl = rootLayout.findViewById<View>(Id.title) as FlatButton
                ctrl.visibility = View.GONE
            }

            var ctrl = rootLayout.findViewById<View>(Id.message) as FlatButton
            ctrl.text = args.getString("message")
            var buttonText = args.getString("button_left_text")
            if (buttonText.isNullOrEmpty()) buttonText = resources.getString(android.R.string.cancel)

            ctrl = rootLayout.findViewById<View>(Id.button_left) as FlatButton
            ctrl.text = buttonText
            // A null listener is skipped, so the button keeps whatever click behavior the layout
            // gave it.
            if (leftClickListener != null) {
                (rootLayout.findViewById<View>(Id.button_left) as FlatButton).setOnClickListener(leftClickListener)
            }
            buttonText = args.getString("button_right_text")
            if (buttonText.isNullOrEmpty()) buttonText = resources.getString(android.R.string.ok)

            ctrl = (rootLayout.findViewById<View>(Id.button_right) as FlatButton)
            ctrl.text = buttonText
            // Unlike the title, the right button is forced visible even when it falls back to its
            // default label. For example, an empty buttonRightText still shows an OK button.
            ctrl.visibility = View.VISIBLE
            if (rightClickListener != null) {
                (rootLayout.findViewById<View>(Id.button_right) as FlatButton).setOnClickListener(rightClickListener)
            }
            val noIconResId = 0
            val iconId = args.getInt("image_res_id", noIconResId)
            // Zero serves both as the caller's "no icon" value and as getInt's default, and it
            // hides the icon view.
            if (iconId != noIconResId) {
                (rootLayout.findViewById<View>(Id.icon) as ImageView).setImageResource(iconId)
            } else {
                val imgIcon = rootLayout.findViewById<View>(Id.icon) as ImageView
                imgIcon.visibility = View.GONE
            }
        }

        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
            buttonLeftText: String,
            buttonRightText: String,
            iconResId: Int
        ): SimpleDialog {
            val dialog = SimpleDialog()
            val arguments = Bundle()
            arguments.putString("title", title)
            arguments.putString("message", message)
            arguments.putInt("image_res_id", iconResId)
            arguments.putString("button_left_text", buttonLeftText)
            arguments.putString("button_right_text", buttonRightText)
            dialog.arguments = arguments
            return dialog
        }
    }
}
