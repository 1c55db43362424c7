/*
 * Shows a non-cancelable two-button confirmation dialog with no title bar. Its title, message and
 * button labels are read from the arguments under the keys that newInstance writes. The positive
 * and negative listeners are fields that onCreateView reads once. They must be set before the view
 * is built, and they are lost when the fragment is recreated.
 */
package ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.Id
import com.aihuanhuan.network.R
import com.galmetia.network.ui.control.FlatButton

class YesNoDialog : DialogFragment() {
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    private var viewCache: HashMap<Int, View>? = null

    fun setNegativeClickListener(onClick: View.OnClickListener) {
        negativeListener = onClick
    }

    fun setPositiveClickListener(onClick: View.OnClickListener) {
        positiveListener = onClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppDialog)
        isCancelable = false
    }

    /**
     * Null arguments are handled through safe calls. Every string is then null and all fallbacks
     * apply: the title "Caution", an empty message, and the platform OK and Cancel labels.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootLayout = inflater.inflate(R.layout.yes_no_dialog, container, false)
        val args = arguments
        val title = args?.getString("title")
        val msg = args?.getString("msg")
        val posButtonText = args?.getString("posButtonText")
        val negButtonText = args?.getString("negButtonText")
        // The non-null casts require the layout to contain every view looked up here; a missing
        // one throws.
        var ctrl = rootLayout.findViewById<View>(Id.title) as FlatButton
        ctrl.text = if (title.isNullOrEmpty()) "Caution" else title

        ctrl = rootLayout.findViewById<View>(Id.message) as FlatButton
        ctrl.text = if (msg.isNullOrEmpty()) "" else msg

        ctrl = rootLayout.findViewById<View>(Id.pos_button) as FlatButton
        if (posButtonText.isNullOrEmpty()) {
            // Passing a resource id to setText resolves the platform string through the view's
            // resources.
            ctrl.setText(android.R.string.ok)
        } else {
            ctrl.text = posButtonText
        }
        // The listener is set even when it is null, which removes any click handler from this
        // button.
        ctrl.setOnClickListener(positiveListener)
        ctrl = rootLayout.findViewById<View>(Id.neg_button) as FlatButton
        if (negButtonText.isNullOrEmpty()) {
            ctrl.setText(android.R.string.cancel)
        } else {
            ctrl.text = negButtonText
        }
        ctrl.setOnClickListener(negativeListener)

        return rootLayout
    }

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
            msg: String,
            posButtonText: String,
            negButtonText: String
        ): YesNoDialog {
            // These keys must match the ones onCreateView reads, for example "msg" rather than
            // "message".
            val arguments = Bundle()
            arguments.putString("title", title)
            arguments.putString("msg", msg)
            arguments.putString("posButtonText", posButtonText)
            arguments.putString("negButtonText", negButtonText)
            val dialog = YesNoDialog()
            dialog.arguments = arguments
            return dialog
        }
    }
}
