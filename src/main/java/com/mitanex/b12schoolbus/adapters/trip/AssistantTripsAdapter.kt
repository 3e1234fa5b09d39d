/*
 * A RecyclerView adapter that shows trips for one period, AM or PM, and passes the tapped Trip to
 * clickListener. The full list is kept in trips, and the rows come from filteredData, which only
 * filter() fills. updateData swaps trips without touching filteredData and without a redraw, so
 * the shown rows change only at the next filter(period) call.
 */
package com.mitanex.b12schoolbus.adapters.trip

import android.annotation.SuppressLint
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

class AssistantTripsAdapter(
    var context: Context,
    private var trips: List<Trip>?,
    val clickListener: ((Trip) -> Unit)
) :
    RecyclerView.Adapter<AssistantTripsAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until filter runs at least once.
     */
    private val filteredData: MutableList<Trip> = mutableListOf()

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtRound: TextView = itemView.findViewById(R.id.txt_round)
        val txtArea: TextView = itemView.findViewById(R.id.txt_area)
        val txtPeriod: TextView = itemView.findViewById(R.id.txt_period)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trip, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count comes from the filtered rows, not the full trips list, so positions in
     * onBindViewHolder index filteredData.
     */
    override fun getItemCount() = filteredData.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        filteredData[position].notNull { item ->

            holder.txtName.text = item.displayName


            // Any amPm other than Constants.TRIP_AM gets the PM label, not only the PM value
            // itself.
            holder.txtPeriod.apply {
                text =
                    if (item.amPm == Constants.TRIP_AM)
                        "-  ${this@AssistantTripsAdapter.context.getString(R.string.am)}"
                    else "-  ${this@AssistantTripsAdapter.context.getString(R.string.pm)}"
            }

            holder.txtArea.apply {
                text = item.area
                // A null or blank area hides the view, so a reused row never keeps the previous
                // trip's area.
                visibility = if (item.area.isNullOrBlank()) View.GONE else View.VISIBLE
            }

            // A roundNumber of 0 hides the round; for example, 2 is formatted into
            // R.string.round_number and shown.
            if (item.roundNumber != 0) {
                holder.txtRound.apply {
                    text = this@AssistantTripsAdapter.context.getString(R.string.round_number, item.roundNumber)
                    visibility = View.VISIBLE
                }
            } else holder.txtRound.visibility = View.GONE

            // The callback gets the bound Trip itself, not its position, so it stays correct after
            // filtering.
            holder.itemView.setOnClickListener { this.clickListener.invoke(item) }

        }


    }

    @SuppressLint("NotifyDataSetChanged")
    fun filter(period: Int) {

        // Clearing first keeps repeated calls from adding the same trips twice.
        filteredData.clear()

        trips?.forEach {

            // The match is exact, so a trip whose amPm equals neither period never appears.
            if (it.amPm == period)
                filteredData.add(it)


        }


        notifyDataSetChanged()

    }

    fun updateData(trips: List<Trip>?) {
        // A null argument is ignored and the current list is kept.
        trips.notNull { this.trips = it }
    }


}
