/*
 * Shows each country's localized name and flag image in one row layout, used both for the closed
 * spinner item and its dropdown list. The Arabic name is chosen when the device is Arabic and the
 * English name otherwise. The flag image is loaded by Picasso from the country's icon.
 */
package com.mitanex.b12schoolbus.adapters.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils.Companion.isDeviceArabic
import com.mitanex.b12schoolbus.models.country.Country
import com.squareup.picasso.Picasso

/**
 * The layout resource passed to the parent is 0 because rows are inflated here, never by
 * ArrayAdapter itself.
 */
class CountryAdapter(context: Context, private val values: List<Country>) : ArrayAdapter<Country>(context, 0, values) {

    override fun getItem(position: Int): Country = values.get(position)

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createViewFromResource(recycledView, parent, position)
    }

    override fun getDropDownView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createViewFromResource(recycledView, parent, position)
    }

    /**
     * getView and getDropDownView both delegate here, so the selected item and the dropdown rows
     * look identical.
     */
    private fun createViewFromResource(convertView: View?, parent: ViewGroup, position: Int): View {
        val context = parent.context

        // A recycled row is reused as is; otherwise a new one is inflated with attachToRoot false,
        // because the parent list attaches it.
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)

        val countryTitle = view.findViewById<TextView>(R.id.country_title)
        val countryFlag = view.findViewById<ImageView>(R.id.country_flag)

        values[position].notNull {
            // The text is reassigned on every bind, so a recycled row never keeps a previous
            // country's name.
            countryTitle.text = if (isDeviceArabic()) it.nameAr else it.name
            Picasso.get().load(it.icon).into(countryFlag)
        }
        return view
    }
}
