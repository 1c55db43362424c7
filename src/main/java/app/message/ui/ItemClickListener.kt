/*
 * Callback through which a list row reports a click and its index.
 */
package app.message.ui

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View?, index: Int)
}
