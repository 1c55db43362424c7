package app.message.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ServiceItemBinding
import com.galmetia.network.model.UserContract
import com.galmetia.network.remote.ServerResponse
import g.v.d.q_2

class ServiceAdapter(
    private val clickListener: ServiceClickListener
) : q_2<ServerResponse.ScooterData, ServiceAdapter.ServiceViewHolder>(
    ServiceDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val binding: ServiceItemBinding = ServiceItemBinding
            .inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return ServiceViewHolder(binding, clickListener)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val data = a(position)
        val binding: ServiceItemBinding = holder.binding
        val code = UserContract.ContractCode
            .byState(data.contractState)
        binding.serviceTitle
            .setText(holder.binding.root.getContext().getString(code.resTitle))
        binding.serviceDescription
            .setText(holder.binding.root.getContext().getString(code.resDescription))
        binding.servicePlate.setText(data.plate)
        binding.d()
    }

    inner class ServiceViewHolder(
        val binding: ServiceItemBinding,
        private val listener: ServiceClickListener?
    ) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        override fun onClick(v: View) {
            val data: ServerResponse.ScooterData = a(adapterPosition)
            listener?.onItemClick(v, data)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    interface ServiceClickListener {
        fun onItemClick(view: View?, data: ServerResponse.ScooterData?)
    }
}
