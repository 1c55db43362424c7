/*
 * Shows paged MessageData in list rows: each holder gets the optional click listener, each bind
 * fills the row binding and a formatted update date, and submitted lists are diffed by message id
 * for identity and by equality for content.
 */
package app.message.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.MessageItemBinding
import app.util.Utils
import com.galmetia.network.model.MessageData
import com.galmetia.network.viewModel.MessageViewModel
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

class MessageAdapter(
    viewModel: MessageViewModel,
    private val listener: ItemClickListener? = null
) : PagedListAdapter<MessageData, MessageViewHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding: MessageItemBinding = MessageItemBinding
            .inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return MessageViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = getItem(position)
        // getItem returns null for a position whose item is not loaded yet, so such a row is left
        // as it is.
        message?.let {
            holder.binding.setMessageData(it)
            val date = Utils.formatDate(it.updateDate.getMillis())
            holder.binding.datetime.setText(date)
            // Applies the bindings now rather than on the next frame, so a recycled row never
            // shows the previous message.
            holder.binding.executePendingBindings()
        }
    }

    class MessageDiffCallback : DiffUtil.ItemCallback<MessageData>() {
        override fun areContentsTheSame(
            oldItem: MessageData,
            newItem: MessageData
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: MessageData,
            newItem: MessageData
        ): Boolean {
            return oldItem.id == newItem.id
        }
    }

    companion object {
        val DIFF_CALLBACK: MessageDiffCallback = MessageDiffCallback()
    }
}
