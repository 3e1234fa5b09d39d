/*
 * Backs a selectable list of trip members. Each row shows the member's full name, an address line
 * when there is one, an icon for members temporarily moved from another trip, and a checkbox bound
 * to the member's checked flag. Checking the box or tapping the row changes that flag on the
 * shared TripMember object and then refreshes the list. getTripAttendedMembers hands back the same
 * list so the caller can read the selections. filter narrows the visible list by name, working
 * from a copy taken at construction.
 */
package com.mitanex.b12schoolbus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.api.objects.TripMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.igenius.customcheckbox.CustomCheckBox;

public class UnstartedTripListAdapter extends BaseAdapter {
    private Context context;
    private List<TripMember> tripMemberList;
    /**
     * Snapshot taken once in the constructor. filter rebuilds the visible list only from this
     * copy, so members added to the passed list afterwards disappear on the next filter.
     */
    private ArrayList<TripMember> allMembers;

    /**
     * The list passed in is kept by reference, and filter clears and refills it in place.
     * allMembers is a separate copy of every member present at construction.
     */
    public UnstartedTripListAdapter(List<TripMember> tripMemberList, Context context)
    {
        this.tripMemberList = tripMemberList;
        this.allMembers = new ArrayList<TripMember>();
        this.allMembers.addAll(tripMemberList);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tripMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return tripMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.unstarted_trip_student_custom_layout, null);
        }
        TextView tripUserNameTxt = convertView.findViewById(R.id.txt_studentName);
        TextView tripUserAddressTxt = convertView.findViewById(R.id.txt_studentAddress);
        CustomCheckBox userCheckBox = convertView.findViewById(R.id.cb_studentSelected);
        ImageView tempMovedIcon = convertView.findViewById(R.id.iv_tempMoved);

        tripUserNameTxt.setText(tripMemberList.get(position).getUserFullName());
        // When there is no address, the line is both blanked and hidden, so a reused row cannot
        // show another member's address.
        if(tripMemberList.get(position).getAddressName() != null) {
            tripUserAddressTxt.setText(tripMemberList.get(position).getAddressName().toString());
            tripUserAddressTxt.setVisibility(View.VISIBLE);
        }
        else
        {
            tripUserAddressTxt.setText("");
            tripUserAddressTxt.setVisibility(View.GONE);
        }

        // A null flag counts as not moved, so the icon stays hidden.
        if(tripMemberList.get(position).getIsTempMovedFromAnotherTrip() != null &&
                tripMemberList.get(position).getIsTempMovedFromAnotherTrip())
            tempMovedIcon.setVisibility(View.VISIBLE);
        else
            tempMovedIcon.setVisibility(View.GONE);

        // This is set before setChecked below. That way a reused row's old listener, which still
        // points at its former position, is replaced before the box is updated from this member's
        // flag.
        userCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            tripMemberList.get(position).setIsChecked(b);
            notifyDataSetChanged();
        });

        userCheckBox.setChecked(tripMemberList.get(position).getIsChecked());

        // Tapping anywhere on the row flips the flag directly. The refresh then redraws the
        // checkbox from the new value.
        convertView.setOnClickListener(view -> {
            tripMemberList.get(position).setIsChecked(!tripMemberList.get(position).getIsChecked());
            notifyDataSetChanged();
        });
        return convertView;
    }

    /**
     * Returns the live list. After filter it holds only the matching members, not every member.
     */
    public List<TripMember> getTripAttendedMembers()
    {
        return tripMemberList;
    }

    /**
     * Marks only the members currently shown, which after a filter are just the matches. This
     * method does not call notifyDataSetChanged, so the caller has to refresh the view to show the
     * ticks.
     */
    public void selectAllStudents(){
        for (TripMember tripMember : tripMemberList){
            tripMember.setIsChecked(true);
        }
    }

    // Shows only the members whose full name contains the given text
    public void filter(String charText) {
        // Lower-cases the query with the device locale so it compares against the names
        // lower-cased the same way below; for example "AN" becomes "an" and matches "Dana".
        charText = (charText == "") ? charText : charText.toLowerCase(Locale.getDefault());
        // This also clears the caller's list, because it is the same object passed to the
        // constructor.
        tripMemberList.clear();
        // An empty query restores every member from the snapshot, in the snapshot's order.
        if (charText.length() == 0) {
            tripMemberList.addAll(allMembers);
        }
        else
        {
            for (TripMember tm : allMembers)
            {
                if (tm.getUserFullName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    tripMemberList.add(tm);
                }
            }
        }
        notifyDataSetChanged();
    }
}
