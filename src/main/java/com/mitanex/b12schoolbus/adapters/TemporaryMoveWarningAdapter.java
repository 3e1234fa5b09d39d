/*
 * Backs an Android list that shows one row for each temporary-membership result, filling in only
 * the user name from each result. A row layout is inflated only when no recycled view is passed
 * in, and is otherwise reused as it is.
 */
package com.mitanex.b12schoolbus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.api.objects.CreateTemporaryMembershipResult;

import java.util.List;

public class TemporaryMoveWarningAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. The adapter never copies or changes it, so getCount, getItem and getView
     * always read the caller's current list.
     */
    private List<CreateTemporaryMembershipResult> list;

    public TemporaryMoveWarningAdapter(Context context, List<CreateTemporaryMembershipResult> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift whenever the list's order or size
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.temp_membership_warning_item_layout, null);
        }

        TextView tripUserNameTxt = convertView.findViewById(R.id.txt_studentName);

        // The name is set only when both the entry and its name are non-null. Otherwise a recycled
        // row keeps the text of the item it showed before.
        if (list.get(position) != null && list.get(position).getUserName() != null)
            tripUserNameTxt.setText(list.get(position).getUserName());

        return convertView;
    }
}
