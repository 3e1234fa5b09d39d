/*
 * A RecyclerView adapter that lists trip members as check boxes, with a status line for absent
 * members and for members moved to or from another trip. Ticking a box writes to that member's
 * isSelected flag. selectAll and getSelectedMembersIds use the same flag, so the selection
 * survives scrolling and rebinding. Absent members and members moved away are greyed out, disabled
 * and shown without a check mark, and selectAll skips them too. updateData replaces the list and
 * redraws it, and ignores null.
 */
package com.mitanex.b12schoolbus.adapters.tripMember

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.google.android.material.checkbox.MaterialCheckBox

class TripMembersAdapter(
    var context: Context,
    private var tripMembers: List<TripMember>?
) : RecyclerView.Adapter<TripMembersAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
        val checkBox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
        /**
         * The check box's own button drawable is captured once per holder, so it can be put back
         * after an absent or moved-away row set it to null.
         */
        val checkBoxButton = checkBox.buttonDrawable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trip_member, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null member list shows zero rows.
     */
    override fun getItemCount() = tripMembers?.size ?: 0


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        tripMembers?.get(position)?.notNull {

            holder.checkBox.text = it.userFullName
            // Holders are reused, so the enabled state, background and check box are reset here.
            // Otherwise a grey, disabled row from an absent member would carry over to the next
            // member bound into it.
            holder.itemView.isEnabled = true
            holder.checkBox.isEnabled = true
            holder.checkBox.buttonDrawable = holder.checkBoxButton
            holder.itemView.background = ContextCompat.getDrawable(context, R.color.white)  //reset


            holder.checkBox.apply {

                // With LTR = 0 and RTL = 1, the xor turns RTL into LTR on an Arabic device and LTR
                // into RTL otherwise.
                layoutDirection =
                    View.LAYOUT_DIRECTION_RTL xor   if (Utils.isDeviceArabic()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR  //opposite of the device's default direction

            }



            when {


                // The branches are tried in order, so a member who is both absent and moved shows
                // only the absent status.
                it.isAbsent -> {
                    holder.txtStatus.apply {
                        text = this@TripMembersAdapter.context.getString(R.string.student_absent)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                this@TripMembersAdapter.context,
                                R.drawable.ic_absent
                            ), null, null, null
                        )
                        visibility = View.VISIBLE
                    }

                    // Disabling both views and removing the button drawable leaves the member
                    // visible but not selectable through the check box.
                    holder.itemView.isEnabled = false
                    holder.checkBox.isEnabled = false
                    holder.checkBox.buttonDrawable = null
                    holder.itemView.background = ContextCompat.getDrawable(context, R.color.light_gray)
                }


                it.isTempMovedToAnotherTrip -> {
                    holder.txtStatus.apply {
                        text = this@TripMembersAdapter.context.getString(R.string.student_temp_moved_to_another_trip)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                this@TripMembersAdapter.context,
                                R.drawable.ic_temp_moved
                            ), null, null, null
                        )
                        visibility = View.VISIBLE
                    }

                    holder.itemView.isEnabled = false
                    holder.checkBox.isEnabled = false
                    holder.checkBox.buttonDrawable = null
                    holder.itemView.background = ContextCompat.getDrawable(context, R.color.light_gray)
                }

                // Members moved here only get a label; they stay enabled and selectable like
                // ordinary rows.
                it.isTempMovedFromAnotherTrip -> {

                    holder.txtStatus.apply {
                        text = this@TripMembersAdapter.context.getString(R.string.student_temp_moved_here)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                this@TripMembersAdapter.context,
                                R.drawable.ic_temp_moved
                            ), null, null, null
                        )
                        visibility = View.VISIBLE
                    }
                }


                else -> holder.txtStatus.visibility = View.GONE


            }


            // The listener is replaced on every bind, so ticks write to the member now bound, not
            // to one the holder showed before.
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                it.isSelected = isChecked
            }

            // Toggling the box fires the change listener, which stores the new state on the
            // member.
            holder.itemView.setOnClickListener {
                holder.checkBox.toggle()
            }

            // This is set after the listener is rebound, so the callback it fires writes the same
            // value back to this member.
            holder.checkBox.isChecked = it.isSelected


        }


    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {

        tripMembers?.forEach {
            // Rows already selected stay selected, and nothing is ever unselected here.
            if (!it.isAbsent && !it.isTempMovedToAnotherTrip)
                it.isSelected = true
        }
        notifyDataSetChanged()
    }

    fun getSelectedMembersIds(): MutableList<Int> {

        val selectedIds = mutableListOf<Int>()

        tripMembers?.forEach {

            // IDs follow list order, and the result is an empty list when the member list is null
            // or nothing is ticked.
            if (it.isSelected) selectedIds.add(it.userId)
        }

        return selectedIds
    }


    @SuppressLint("NotifyDataSetChanged")
    fun updateData(tripMembers: List<TripMember>?) {
        // A null argument leaves the list as it is and skips the redraw.
        tripMembers.notNull {
            this.tripMembers = it
            notifyDataSetChanged()
        }
    }
}
