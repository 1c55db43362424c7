/*
 * Shows a non-cancelable dialog with a title, a message and one OK button, built from string
 * resource ids passed to show(). show() stores the ids and the clearTask flag in the fragment
 * arguments, and onCreateView reads them back from there; the listener is held in a field instead.
 * Tapping OK dismisses the dialog first, then passes clearTask to the listener, if one was given.
 */
package com.app.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.Id
import com.aihuanhuan.network.R
import com.galmetia.network.ui.control.FlatButton

/**
 * A failure message with one accept button. Accepting dismisses the dialog and hands the
 * clearTask flag given to show() to the listener.
 */
class ErrorDialog : DialogFragment() {

    interface AcceptOnClickListener {
        fun onClickAccept(clearTask: Boolean)
    }

    private var acceptOnClickListener: AcceptOnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppDialog)
        // With cancel off, back and outside taps do nothing, so the OK button is the only way to
        // close the dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootLayout = inflater.inflate(R.layout.info_dialog, container, false)
        val args = requireArguments()
        rootLayout.findViewById<View>(Id.icon)!!.visibility = View.GONE
        rootLayout.findViewById<FlatButton>(Id.title)!!.setText(args.getInt(KEY_TITLE))
        rootLayout.findViewById<FlatButton>(Id.message)!!.setText(args.getInt(KEY_MESSAGE))
        rootLayout.findViewById<FlatButton>(Id.button_left)!!.apply {
            setText(android.R.string.ok)
            setOnClickListener {
                // Dismissing comes before the callback; the allowing-state-loss form does not
                // throw when the activity's state has already been saved.
                dismissAllowingStateLoss()
                acceptOnClickListener?.onClickAccept(args.getBoolean(KEY_CLEAR_TASK))
            }
        }
        return rootLayout
    }

    companion object {
        const val TAG = "ErrorDialog"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_CLEAR_TASK = "clear_task"

        @JvmStatic
        fun show(activity: FragmentActivity, @StringRes title: Int, @StringRes message: Int,
                 listener: AcceptOnClickListener?, clearTask: Boolean): ErrorDialog {
            val dialog = ErrorDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_TITLE, title)
                putInt(KEY_MESSAGE, message)
                putBoolean(KEY_CLEAR_TASK, clearTask)
            }
            // The listener is not part of the arguments, so a dialog the framework recreates from
            // its bundle has no listener, and OK then only dismisses it.
            dialog.acceptOnClickListener = listener
            dialog.show(activity.supportFragmentManager, TAG)
            return dialog
        }
    }
}
