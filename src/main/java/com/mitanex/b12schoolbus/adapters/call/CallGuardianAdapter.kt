/*
 * Lists guardians with name and phone number and reports a tapped row's guardian to the click
 * callback given at construction. The list is non-null and is only read, so the row count is its
 * size.
 */
package com.mitanex.b12schoolbus.adapters.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.models.user.Guardian

class CallGuardianAdapter(
    private var guardians: List<Guardian>,
    val clickListener: (Guardian) -> Unit
) :
    RecyclerView.Adapter<CallGuardianAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtNumber: TextView = itemView.findViewById(R.id.txt_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_call_person_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = guardians.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // `position` comes from RecyclerView and stays below guardians.size, because getItemCount
        // returns that size.
        guardians.get(position).notNull {
            holder.txtName.text = it.fullName
            holder.txtNumber.text = it.phoneNumber

            // The listener is replaced on each bind, so a recycled row reports the guardian it
            // currently shows.
            holder.itemView.setOnClickListener { _ -> clickListener(it) }
        }
    }
}
