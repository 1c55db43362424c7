/*
 * Holds a message row's binding and passes clicks on the whole row to the optional listener.
 */
package app.message.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MessageItemBinding

class MessageViewHolder(
    val binding: MessageItemBinding,
    private val listener: ItemClickListener?
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    override fun onClick(v: View) {
        if (null != listener) {
            // The listener receives RecyclerView.NO_POSITION (-1) if the row was removed before
            // the click.
            listener.onItemClick(v, adapterPosition)
        }
    }

    init {
        itemView.setOnClickListener(this)
    }
}
