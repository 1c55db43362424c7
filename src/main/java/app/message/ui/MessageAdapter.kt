package app.message.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.MessageItemBinding
import app.util.Utils
import com.galmetia.network.model.MessageData
import com.galmetia.network.viewModel.MessageViewModel
import g.u.i_2
import g.v.d.j_2

class MessageAdapter(
    viewModel: MessageViewModel,
    private val listener: ItemClickListener? = null
) : i_2<MessageData, MessageViewHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding: MessageItemBinding = MessageItemBinding
            .inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return MessageViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = a(position)
        message?.let {
            holder.binding.setMessageData(it)
            val date = Utils.formatDate(it.updateDate.getMillis())
            holder.binding.datetime.setText(date)
            holder.binding.d()
        }
    }

    class MessageDiffCallback : j_2.e_2<MessageData>() {
        override fun a(
            oldItem: MessageData,
            newItem: MessageData
        ): Boolean {
            return oldItem == newItem
        }

        override fun b(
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
