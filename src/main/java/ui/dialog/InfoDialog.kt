/*
 * Builds a non-cancelable dialog fragment with no title bar. Its title, message, left button
 * label, optional right button label and optional icon come from an arguments bundle that
 * newInstance fills. The click listeners are kept only in fields, and onCreateView reads them once
 * while it builds the view. So callers must set them after newInstance and before the view exists.
 * The arguments survive fragment recreation, but the listeners do not, because they are not in the
 * bundle.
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

class InfoDialog : DialogFragment() {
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
     * When there is no dialog object, showsDialog is turned off before super runs. The base class
     * then treats the fragment as an ordinary embedded view instead of attaching content to a
     * missing dialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (dialog == null) {
            LogUtils.log("[InfoDialog] onActivityCreated getDialog() is null")

            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // No title, so the layout supplies its own title line.
        setStyle(STYLE_NO_TITLE, R.style.AppDialog)
        // The back key and touches outside the dialog cannot dismiss it, so closing must come from
        // the button listeners.
        isCancelable = false
    }

    /**
     * With null arguments the inflated layout is returned with its own defaults. For example,
     * newInstance("Note", "Saved") stores no button texts or icon. The left button then shows the
     * platform OK label, the right button keeps its layout visibility, and the icon is hidden.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val noIconResId = 0
        val rootLayout = inflater.inflate(R.layout.info_dialog, container, false) as ViewGroup
        val args = arguments
        if (args != null) {
            val title = args.getString("title")
            val buttonText = args.getString("button_text")
            val rightText = args.getString("button_right_text")
            val imageResId = args.getInt("image_res_id", noIconResId)
            var ctrl = rootLayout.findViewById<View>(Id.title) as FlatButton?
            if (ctrl != null) {
                ctrl.text = if (title.isNullOrEmpty()) "Caution" else title
            }
            ctrl = rootLayout.findViewById<View>(Id.message) as FlatButton?
            if (ctrl != null) {
                ctrl.text = args.getString("message")
            }
            ctrl = rootLayout.findViewById<View>(Id.button_left) as FlatButton?
            if (ctrl != null) {
                ctrl.text = if (buttonText.isNullOrEmpty()) resources.getString(android.R.string.ok) else buttonText
            }
            ctrl = rootLayout.findViewById<View>(Id.button_left) as FlatButton
            ctrl.text = if (buttonText.isNullOrEmpty()) ctrl.getResources().getString(android.R.string.ok) else buttonText
            // The left listener is installed even when it is null, which clears any click handler.
            // A listener set after this point never reaches the button.
            ctrl.setOnClickListener(leftClickListener)
            ctrl = rootLayout.findViewById<View>(Id.button_right) as FlatButton
            // The right button gets a label and becomes visible only when its text is non-empty.
            // Otherwise it keeps the visibility set in the layout.
            if (!rightText.isNullOrEmpty()) {
                ctrl.text = rightText
                ctrl.visibility = View.VISIBLE
                if (rightClickListener != null) {
                    ctrl.setOnClickListener(rightClickListener)
                }
            }
            // An icon id of 0 is also what getInt returns for a key that was never stored, and it
            // hides the icon view instead of loading a resource.
            if (imageResId != noIconResId) {
                val imgIcon = rootLayout.findViewById<View>(Id.icon) as ImageView?
                if (imgIcon != null) {
                    imgIcon.setImageResource(imageResId)
                }
            } else {
                val imgIcon = rootLayout.findViewById<View>(Id.icon) as ImageView?
                if (imgIcon != null) {
                    imgIcon.setVisibility(View.GONE)
                }
            }
        }

        return rootLayout
    }

    /**
     * Empties the cache map when one exists and does nothing while it is null.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
            buttonText: String,
            buttonRightText: String,
            iconResId: Int
        ): InfoDialog {
            val dialog = InfoDialog()
            val arguments = Bundle()
            arguments.putString("title", title)
            arguments.putString("message", message)
            arguments.putInt("image_res_id", iconResId)
            arguments.putString("button_text", buttonText)
            arguments.putString("button_right_text", buttonRightText)
            dialog.arguments = arguments
            return dialog
        }

        fun newInstance(title: String, msg: String): InfoDialog {
            val arguments = Bundle()
            arguments.putString("title", title)
            arguments.putString("message", msg)
            val dialog = InfoDialog()
            dialog.arguments = arguments
            return dialog
        }
    }
}
