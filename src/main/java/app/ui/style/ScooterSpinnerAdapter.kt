package app.ui.style

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner of scooter plates; with boldSelection the shown (selected) item is drawn in bold.
 */
class ScooterSpinnerAdapter(
    context: Context,
    resource: Int,
    items: List<String?>,
    private val boldSelection: Boolean
) : ArrayAdapter<String?>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        if (boldSelection && view is TextView) view.setTypeface(view.typeface, Typeface.BOLD)
        return view
    }
}
