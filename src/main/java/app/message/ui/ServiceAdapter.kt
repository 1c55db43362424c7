/*
 * Lists ScooterData as service rows: each row shows a title and description chosen by the item's
 * contract state, plus the scooter's plate. A click hands the clicked item itself, not its index,
 * to the ServiceClickListener, and lists are diffed with ServiceDiffCallback.
 */
package app.message.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ServiceItemBinding
import com.galmetia.network.model.UserContract
import com.galmetia.network.remote.ServerResponse

class ServiceAdapter(
    private val clickListener: ServiceClickListener
) : ListAdapter<ServerResponse.ScooterData, ServiceAdapter.ServiceViewHolder>(
    ServiceDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val binding: ServiceItemBinding = ServiceItemBinding
            .inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return ServiceViewHolder(binding, clickListener)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val data = getItem(position)
        val binding: ServiceItemBinding = holder.binding
        // byState maps the contract state to a ContractCode whose resTitle and resDescription are
        // string resource ids, resolved here through the row's context.
        val code = UserContract.ContractCode
            .byState(data.contractState)
        binding.serviceTitle
            .setText(holder.binding.root.getContext().getString(code.resTitle))
        binding.serviceDescription
            .setText(holder.binding.root.getContext().getString(code.resDescription))
        binding.servicePlate.setText(data.plate)
        binding.executePendingBindings()
    }

    /**
     * Inner so that onClick can call the adapter's getItem and look up the item at the current
     * position.
     */
    inner class ServiceViewHolder(
        val binding: ServiceItemBinding,
        private val listener: ServiceClickListener?
    ) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        override fun onClick(v: View) {
            val data: ServerResponse.ScooterData = getItem(adapterPosition)
            listener?.onItemClick(v, data)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Receives the tapped view and the item bound to it.
     */
    interface ServiceClickListener {
        fun onItemClick(view: View, data: ServerResponse.ScooterData)
    }
}
