/*
 * Shows users as groups that are kept expanded, each with that user's trips listed under it as
 * checkable rows, and collects the trips that are ticked. Group order comes from the user list,
 * and each group's rows come from the map entry keyed by that user. Ticking a checkbox writes the
 * flag straight into the Trip object. The static getSelectedTrips() later walks the same static
 * data and returns every trip whose flag is true.
 */
package com.mitanex.b12schoolbus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.api.objects.Trip;
import com.mitanex.b12schoolbus.api.objects.User;
import com.mitanex.b12schoolbus.main.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.igenius.customcheckbox.CustomCheckBox;

public class CaptureAddressManyTripsAdapter extends BaseExpandableListAdapter
{

    /**
     * The lists are static, so building a new adapter replaces the data for every instance and
     * for getSelectedTrips().
     */
    private Context context;
    private static List<User> userList;
    /**
     * Trips per user; each user in userList needs an entry here, because counts, lookups and
     * getSelectedTrips() call into the result directly.
     */
    private static HashMap<User, List<Trip>> tripList;

    /*Here we are using two params first one is Arraylist and another is hash map
    First arraylist works as number of section in expandable listview and and second one
    work as number of list under sections.*/

    public CaptureAddressManyTripsAdapter(Context context, List<User> userList, HashMap<User, List<Trip>> tripList)
    {
        this.context = context;
        CaptureAddressManyTripsAdapter.userList = userList;
        CaptureAddressManyTripsAdapter.tripList = tripList;
    }

    @Override
    public int getGroupCount() {
        return userList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Child count for group i is the size of that user's trip list in the map.
        return tripList.get(userList.get(i)).size();
    }

    @Override
    public User getGroup(int i) {
        return userList.get(i);
    }

    @Override
    public Trip getChild(int i, int i1) {
        return tripList.get(userList.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup)
    {
        final User user = getGroup(i);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh group view is inflated on every call, so the recycled view passed in is never
        // reused. The group is then expanded again each time it is drawn.
        view = inflater.inflate(R.layout.capture_multiple_addresses_list_group_layout, null);
        ((ExpandableListView) viewGroup).expandGroup(i);

        TextView txt_username  = view.findViewById(R.id.txt_userName);

        if(user != null)
        {
            if(user.getFullName() != null)
                txt_username.setText(user.getFullName());
        }

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup)
    {
        final Trip trip = getChild(i,i1);
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Child rows are also inflated fresh each time, so a new checkbox with no earlier listener
        // is bound on every call.
        view = inflater.inflate(R.layout.capture_multiple_addresses_list_item_layout,null);

        TextView txt_tripName  = view.findViewById(R.id.txt_tripName);
        ImageView iv_tripAmPm = view.findViewById(R.id.iv_tripAmPm);
        final CustomCheckBox cb_tripSelected = view.findViewById(R.id.cb_tripSelected);

        if(trip != null) {
            if (trip.getTripName() != null)
                txt_tripName.setText(trip.getTripName());
        }

        if(trip != null) {
            if (trip.getAmPm() != null) {
                // Any AM/PM value other than Constants.TRIP_AM shows the PM icon; a null value
                // leaves the icon unset.
                if (trip.getAmPm() == Constants.TRIP_AM)
                    iv_tripAmPm.setBackgroundResource(R.drawable.am);
                else
                    iv_tripAmPm.setBackgroundResource(R.drawable.pm);
            }
        }
        boolean checked;
        // A missing trip or an unset checked flag counts as unchecked.
        if (trip == null || trip.getChecked() == null ) {
            checked= false;
        } else {
            checked = trip.getChecked();
        }

        // The checked state is set before the listener is attached, so showing a row never writes
        // back to the trip.
        cb_tripSelected.setChecked(checked,false);
        // The tick is stored on the Trip object itself, which is the only place getSelectedTrips()
        // reads selection from.
        cb_tripSelected.setOnCheckedChangeListener((customCheckBox, isChecked) -> {
            if (trip != null) trip.setChecked(isChecked);
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Walks users in list order and their trips in list order, skipping null trips and trips whose
     * flag was never set. For example, three trips with flags true, null and false give a one-item
     * result. An empty list is returned when nothing is ticked.
     */
    public static List<Trip> getSelectedTrips()
    {
        List<Trip> selectedTrips = new ArrayList<>();

        for (User u: userList) {
            for (Trip t: tripList.get(u)) {
                if (t != null) {
                    if (t.getChecked() != null) {
                        if (t.getChecked()) {
                            selectedTrips.add(t);
                        }
                    }
                }
            }
        }

        return selectedTrips;
    }
}
