package app.message.ui

import com.galmetia.network.remote.ServerResponse
import g.v.d.j_2

class ServiceDiffCallback : j_2.e_2<ServerResponse.ScooterData>() {
    override fun a(
        oldItem: ServerResponse.ScooterData,
        newItem: ServerResponse.ScooterData
    ): Boolean {
        return oldItem == newItem
    }

    override fun b(
        oldItem: ServerResponse.ScooterData,
        newItem: ServerResponse.ScooterData
    ): Boolean = oldItem.plate == newItem.plate
}
