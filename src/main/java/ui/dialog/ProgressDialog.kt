/*
 * Shows a progress dialog that the user cannot dismiss, with its message taken from the fragment's
 * arguments. onCreate fixes the style and cancelability, onCreateView inflates the layout and
 * binds the message, and onDestroyView clears a map of cached views.
 */
package ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.aihuanhuan.network.R
import com.galmetia.network.ui.control.FlatButton
import com.galmetia.network.ui.control.ProgressView

class ProgressDialog : DialogFragment() {
    private var messageView: FlatButton? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppDialog)
        // Not cancelable, so the dialog stays until it is dismissed in code.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootLayout = inflater.inflate(R.layout.progress_dialog, container, false)
        // These casts throw if the layout gives these ids to views of another type. A missing id
        // also fails here, because the casts are to non-null types.
        val ctrlProgressBar = rootLayout.findViewById<View>(R.id.progress) as ProgressView
        val ctrlProgressText = rootLayout.findViewById<View>(R.id.percent_text) as FlatButton
        messageView = rootLayout.findViewById<View>(R.id.message) as FlatButton
        val args = arguments
        // The message comes from the "message" argument. Without arguments, the layout's own text
        // stays.
        if (args != null && messageView != null) {
            // getString answers null when the arguments lack a "message" key, which blanks the
            // text instead of keeping the layout's own.
            messageView!!.text = args.getString("message")
        }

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

    companion object
}
