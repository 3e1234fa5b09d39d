/*
 * Lists trip members as checkable rows so a subset can be picked for a temporary move, with a name
 * filter. filteredData holds the same TripMember objects as tripMembers, so filtering changes only
 * what is shown. Checking a row writes isSelected onto the member. getSelectedMembersIds then
 * reads isSelected back from the full list. Absent members are shown disabled and greyed, and
 * members moved in from another trip get a status label.
 */
package com.mitanex.b12schoolbus.adapters.tempMove

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils.Companion.isDeviceArabic
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.google.android.material.checkbox.MaterialCheckBox
import java.util.Locale

class TempMoveStudentsAdapter(
        private val context: Context,
        private val tripMembers: List<TripMember>
) : RecyclerView.Adapter<TempMoveStudentsAdapter.ViewHolder>() {

    /**
     * Displayed subset of tripMembers, rebuilt by filter; it starts as every member.
     */
    private val filteredData = mutableListOf<TripMember>().apply { addAll(tripMembers) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_trip_member, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = filteredData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        filteredData[position].notNull {

            holder.checkBox.text = it.userFullName

            // Enabled state and background are reset on every bind because a recycled holder may
            // still be disabled and grey from an absent member.
            holder.itemView.isEnabled = true
            holder.checkBox.isEnabled = true
            holder.itemView.background = ContextCompat.getDrawable(context, R.color.white)
            // Arabic devices get LTR and all others RTL, the opposite of the usual text direction.
            holder.checkBox.layoutDirection = if (isDeviceArabic()) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL


            // Absence is checked first, so an absent member who was also temp-moved shows only the
            // absent status and stays disabled.
            if (it.isAbsent) {
                holder.txtStatus.text = context.getString(R.string.student_absent)
                holder.txtStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_absent), null, null, null)
                holder.txtStatus.visibility = View.VISIBLE
                holder.itemView.isEnabled = false
                holder.checkBox.isEnabled = false
                holder.itemView.background = ContextCompat.getDrawable(context, R.color.light_gray)
            } else if (it.isTempMovedFromAnotherTrip) {
                holder.txtStatus.text = context.getString(R.string.student_temp_moved_here)
                holder.txtStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_temp_moved), null, null, null)
                holder.txtStatus.visibility = View.VISIBLE
            } else {
                holder.txtStatus.visibility = View.GONE
            }

            // The listener is replaced before isChecked is set below; otherwise setting isChecked
            // would fire the previous listener and write the value into the member this holder
            // showed before.
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                it.isSelected = isChecked
                // Also sets the member in the full list with the same userId, so the selection is
                // recorded there even when it is looked up by id rather than by object.
                tripMembers.firstOrNull { member -> member.userId == it.userId }?.isSelected = isChecked
            }
            holder.itemView.setOnClickListener { holder.checkBox.toggle() }
            holder.checkBox.isChecked = it.isSelected
        }
    }

    /**
     * Reads the full list rather than filteredData, so members hidden by the current filter still
     * count if they were selected earlier.
     */
    fun getSelectedMembersIds(): List<Int> {
        val selectedItemIds: MutableList<Int> = arrayListOf()
        for (member in tripMembers) {
            if (member.isSelected) {
                selectedItemIds.add(member.userId)
            }
        }
        return selectedItemIds
    }

    /**
     * A null query restores every member. Any other query keeps the members whose lowercased full
     * name contains it, so an empty string also keeps everyone. For example, "ali" matches "Sara
     * Alina".
     */
    fun filter(query: String?) {
        filteredData.clear()

        if (query == null) {
            filteredData.addAll(tripMembers)
        } else {
            for (member in tripMembers) {
                if (member.userFullName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                    filteredData.add(member)
                }
            }
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
        val checkBox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
    }
}
