/*
 * Lists trip memberships as rows, each showing a user's full name above a nested checkbox list of
 * that user's trips. Ticks land in each Trip's isSelected through CaptureAddressTripAdapter.
 * getCaptureAddressManyTripsRequest later walks the same membership objects to pair every ticked
 * trip with its user and the address id given to the constructor. The request therefore reflects
 * whatever is ticked at the moment it is called.
 */
package com.mitanex.b12schoolbus.adapters.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.models.trip.CaptureAddressManyTrips
import com.mitanex.b12schoolbus.models.trip.CaptureAddressManyTripsRequest
import com.mitanex.b12schoolbus.models.trip.TripMembership

class CaptureAddressUserAdapter(
    private var tripMembership: List<TripMembership>?,
    private val newAddressId: Int
) :
    RecyclerView.Adapter<CaptureAddressUserAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val rvTrips: RecyclerView = itemView.findViewById(R.id.rv_trips)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_capture_address_user, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = tripMembership?.size ?: 0
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (tripMembership != null) {
            val tripUser = tripMembership!![position]
            tripUser.notNull {
                holder.txtName.text =
                    it.user.fullName
                // A fresh nested adapter is built on every bind. Ticks survive rebinding only
                // because they live on the shared Trip objects.
                holder.rvTrips.adapter = CaptureAddressTripAdapter(holder.rvTrips.context, it.trips)
            }
        }
    }

    // One entry per selected trip; null when no trip is selected
    fun getCaptureAddressManyTripsRequest(): CaptureAddressManyTripsRequest? {
        // Example: user A with trips t1 (ticked) and t2, and user B with nothing ticked, leaves
        // only A here and yields one entry (t1.id, A.id, newAddressId).
        val selectedUsers = tripMembership?.filter { it.trips.any { trip -> trip.isSelected } }
        // A null membership list also returns null, not an empty request.
        if (selectedUsers == null || selectedUsers.isEmpty()) return null
        val list = mutableListOf<CaptureAddressManyTrips>()
        selectedUsers.forEach { selectedUser ->
            selectedUser.trips.forEach { trip ->
                if (trip.isSelected) {
                    // Argument order is trip id, user id, then the new address id.
                    list.add(CaptureAddressManyTrips(trip.id, selectedUser.user.id, newAddressId))
                }
            }
        }
        return CaptureAddressManyTripsRequest(list)
    }
}
