/*
 * Decides how two ScooterData lists are diffed: rows match by plate, and a matched row is redrawn
 * only when the two items are not equal.
 */
package app.message.ui

import com.galmetia.network.remote.ServerResponse
import androidx.recyclerview.widget.DiffUtil

class ServiceDiffCallback : DiffUtil.ItemCallback<ServerResponse.ScooterData>() {
    override fun areContentsTheSame(
        oldItem: ServerResponse.ScooterData,
        newItem: ServerResponse.ScooterData
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: ServerResponse.ScooterData,
        newItem: ServerResponse.ScooterData
    ): Boolean = oldItem.plate == newItem.plate
}
