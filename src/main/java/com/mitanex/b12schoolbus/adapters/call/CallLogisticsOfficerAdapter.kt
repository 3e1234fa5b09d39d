/*
 * Lists logistics officers with name and phone number in the same row layout as the guardian list.
 * Tapping a row passes that row's officer to the click callback given at construction. The list is
 * non-null, so the row count is simply its size.
 */
package com.mitanex.b12schoolbus.adapters.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.models.user.LogisticOfficer

class CallLogisticsOfficerAdapter(
    private var logisticsOfficers: List<LogisticOfficer>,
    val clickListener: (LogisticOfficer) -> Unit
) :
    RecyclerView.Adapter<CallLogisticsOfficerAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtNumber: TextView = itemView.findViewById(R.id.txt_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_call_person_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = logisticsOfficers.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        logisticsOfficers.get(position).notNull {
            holder.txtName.text = it.name
            // The number comes from the officer's `phonenumber` field, spelled differently from
            // Guardian's `phoneNumber`.
            holder.txtNumber.text = it.phonenumber

            // The listener is reset on every bind, so a recycled row always reports the officer
            // now shown in it.
            holder.itemView.setOnClickListener { _ -> clickListener(it) }
        }
    }
}
