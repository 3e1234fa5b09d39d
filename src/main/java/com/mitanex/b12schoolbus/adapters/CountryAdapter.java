/*
 * Binds country flag and code items to a spinner, using one row layout for both the closed spinner
 * and its drop-down list.
 */
package com.mitanex.b12schoolbus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.helpers.CountryItem;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<CountryItem> {

    public CountryAdapter(Context context, ArrayList<CountryItem> countryList) {
        // Resource id 0 is passed because both view methods inflate their own layout rather than
        // relying on ArrayAdapter's default row.
        super(context, 0, countryList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * Inflates with the parent but without attaching, so the parent's layout params apply;
     * recycled views are reused and just rebound with the item's flag and code.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.country_spinner_layout, parent, false
            );
        }

        ImageView imageViewFlag = convertView.findViewById(R.id.iv_country_flag);
        TextView textViewCode = convertView.findViewById(R.id.tv_country_code);

        CountryItem currentItem = getItem(position);

        if (currentItem != null) {
            imageViewFlag.setImageResource(currentItem.getCountryFlag());
            textViewCode.setText(currentItem.getCountryCode());
        }

        return convertView;
    }
}
