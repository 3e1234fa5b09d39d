/*
 * A RecyclerView adapter that lists reasons as radio buttons, with each reason's text in English
 * or Arabic. Each item's isSelected flag holds the selection, and taps only report the position
 * through clickListener, so the caller decides what to select. unselectAll and selectDefaultReason
 * change those flags and then redraw every row. selectDefaultReason does not clear other
 * selections, so calling unselectAll first leaves at most one reason checked.
 */
package com.mitanex.b12schoolbus.adapters.tripMember

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.user.LeftWithoutStudentReason
import com.google.android.material.radiobutton.MaterialRadioButton

class NotOnboardedReasonsAdapter(
    private var reasons: List<LeftWithoutStudentReason>?,
    var clickListener: ((position: Int) -> Unit)
) :
    RecyclerView.Adapter<NotOnboardedReasonsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val radReason: MaterialRadioButton = itemView.findViewById(R.id.rad_reason)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_not_onboarded_reason, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = reasons?.size ?: 0


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        reasons?.get(position)?.notNull { item ->

            holder.radReason.apply {
                text = if (Utils.isDeviceArabic()) item.textAr else item.text
                // With LTR = 0 and RTL = 1, RTL xor RTL gives LTR on an Arabic device, and RTL xor
                // LTR gives RTL otherwise.
                layoutDirection = View.LAYOUT_DIRECTION_RTL  xor  if (Utils.isDeviceArabic()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR  //opposite of the device's default direction
            }

            // The row and the radio button both send the same position, so a tap on either reaches
            // the caller.
            holder.itemView.setOnClickListener { this.clickListener.invoke(position) }
            holder.radReason.setOnClickListener { this.clickListener.invoke(position) }

            // The checked state is read from the item on every bind, so a reused holder never
            // shows a stale check.
            holder.radReason.isChecked = item.isSelected

        }

    }

    @SuppressLint("NotifyDataSetChanged")
    fun unselectAll() {
        reasons?.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun selectDefaultReason() {

        // The labelled run lets return@loop leave forEach at the first default reason, so only
        // that one is selected.
        run loop@{
            reasons?.forEach {
                if (it.isDefault) {
                    it.isSelected = true
                    return@loop
                }
            }
        }

        // The redraw runs even when no reason is marked default.
        notifyDataSetChanged()
    }


}
