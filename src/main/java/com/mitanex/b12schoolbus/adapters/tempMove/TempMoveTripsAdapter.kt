/*
 * Lists trips by display name, AM/PM period, optional area and optional round number, with a
 * case-insensitive name filter. A tap on a row passes that row's Trip to clickListener.
 * filteredData is the displayed subset of trips and is rebuilt on each filter call.
 */
package com.mitanex.b12schoolbus.adapters.tempMove

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.models.trip.Trip
import java.util.Locale

class TempMoveTripsAdapter(
        private val context: Context,
        private val trips: List<Trip>,
        private val clickListener: (trip: Trip) -> Unit
) : RecyclerView.Adapter<TempMoveTripsAdapter.ViewHolder>() {

    private val filteredData = mutableListOf<Trip>().apply { addAll(trips) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_trip, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = filteredData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        filteredData[position].notNull {
            holder.txtName.text = it.displayName
            // Any amPm value other than Constants.TRIP_AM is shown as PM.
            holder.txtPeriod.text = if (it.amPm == Constants.TRIP_AM) "-  " + context.getString(R.string.am)
            else "-  " + context.getString(R.string.pm)
            holder.txtArea.text = it.area
            // A null or blank area hides the label, so there is no empty line.
            holder.txtArea.visibility = if (!it.area.isNullOrBlank()) View.VISIBLE else View.GONE

            // A roundNumber of 0 means no round is shown. A value such as 2 is formatted through
            // R.string.round_number.
            if (it.roundNumber != 0) {
                holder.txtRound.text = context.getString(R.string.round_number, it.roundNumber)
                holder.txtRound.visibility = View.VISIBLE
            } else {
                holder.txtRound.visibility = View.GONE
            }

            // The Trip captured here comes from filteredData, so the callback receives the shown
            // item even while a filter is active.
            holder.itemView.setOnClickListener { _ ->
                clickListener.invoke(it)
            }
        }
    }

    /**
     * Same matching as the students adapter: null restores all trips, otherwise a lowercased
     * displayName substring match decides. The whole list is then redrawn.
     */
    fun filter(query: String?) {
        filteredData.clear()

        if (query == null) {
            filteredData.addAll(trips)
        } else {
            for (trip in trips) {
                if (trip.displayName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                    filteredData.add(trip)
                }
            }
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtRound: TextView = itemView.findViewById(R.id.txt_round)
        val txtArea: TextView = itemView.findViewById(R.id.txt_area)
        val txtPeriod: TextView = itemView.findViewById(R.id.txt_period)
    }
}
