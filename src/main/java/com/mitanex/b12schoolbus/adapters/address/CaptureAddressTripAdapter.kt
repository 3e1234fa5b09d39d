/*
 * Shows each trip as a checkbox labelled with its name and an AM or PM suffix, and keeps the
 * user's tick on the Trip object itself rather than in the adapter. onCreateViewHolder inflates
 * one row layout, and onBindViewHolder fills the label, sets the layout direction, attaches the
 * listener and then sets the checked state. A null trip list gives an empty list with no rows.
 */
package com.mitanex.b12schoolbus.adapters.address

import android.content.Context
import android.util.LayoutDirection
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.Trip
import com.google.android.material.checkbox.MaterialCheckBox

class CaptureAddressTripAdapter(val context: Context, private val trips: List<Trip>?) :
    RecyclerView.Adapter<CaptureAddressTripAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkbox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_capture_address_trip, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list counts as zero rows, so binding is never asked for a position in a missing list.
     */
    override fun getItemCount(): Int = trips?.size ?: 0
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (trips != null) {
            val trip = trips[position]
            trip.notNull {
                // Example: displayName "Route 5" with amPm equal to TRIP_AM gives "Route 5 -  "
                // followed by the AM string. Any other amPm value, including an unknown one, gets
                // the PM string.
                holder.checkbox.text =
                    "${it.displayName} " + if (it.amPm == Constants.TRIP_AM) "-  ${context.getString(R.string.am)}" else "-  ${context.getString(R.string.pm)}"
                // Non-Arabic devices get a right-to-left checkbox, Arabic ones left-to-right
                holder.checkbox.layoutDirection =
                    if (!Utils.isDeviceArabic()) LayoutDirection.RTL else LayoutDirection.LTR

                // The selection is kept only in Trip.isSelected, which CaptureAddressUserAdapter
                // reads when it builds its request; a rebound row shows it again.
                holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
                    it.isSelected = isChecked
                }
                // This must come after the listener is set. A recycled holder still carries the
                // previous trip's listener, so setting isChecked first would fire that old
                // listener and overwrite the previous trip's isSelected with this trip's value.
                holder.checkbox.isChecked = it.isSelected
            }
        }
    }
}
