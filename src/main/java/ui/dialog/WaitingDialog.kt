/*
 * Shows a non-cancelable progress dialog with no title bar. Its optional message lives in a field
 * set by newInstance rather than in the arguments, so it is not restored if the fragment is
 * recreated. onCreateView reads that field once, and a null or empty message hides the message
 * view.
 */
package ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import app.binding.Id
import com.aihuanhuan.network.R
import com.galmetia.network.ui.control.FlatButton

class WaitingDialog : DialogFragment() {
    private var messageView: FlatButton? = null
    private var message: String? = null
    private var background: Bitmap? = null
    private var transparentBackground: Boolean = false
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppDialog)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootLayout = inflater.inflate(R.layout.waiting_dialog, container, false)
        // When this flag is set, the content layout drops its background drawable.
        if (transparentBackground) {
            val ctrlContentLayout = rootLayout.findViewById<View>(Id.content) as RelativeLayout
            ctrlContentLayout.background = null
        }
        // The field keeps pointing at this view until the next onCreateView replaces it.
        messageView = rootLayout.findViewById<View>(Id.message) as FlatButton?
        if (!TextUtils.isEmpty(message)) {
            if (messageView != null) {
                messageView!!.text = message
            }
        } else if (messageView != null) {
            messageView!!.visibility = View.GONE
        }
        return rootLayout
    }

    override fun onDestroyView() {
        // The bitmap is recycled before the view goes away. The field is then set to null, so a
        // second onDestroyView cannot recycle it again.
        if (background != null) {
            background!!.recycle()
        }
        background = null
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    companion object {
        fun newInstance(message: String?): WaitingDialog {
            val dialog = WaitingDialog()
            dialog.message = message
            return dialog
        }
    }
}
