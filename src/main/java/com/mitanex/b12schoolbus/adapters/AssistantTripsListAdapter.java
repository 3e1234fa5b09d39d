/*
 * Shows a list of trips as rows with name, AM/PM icon, tenant logo, optional area and optional
 * round number, and opens a trip screen on tap. The constructor keeps the given list as the live
 * data and copies its items into a second list. filter() clears the live list and refills it from
 * that copy, so the caller's own list object changes in place. A tap works in one of two ways. It
 * can hand the chosen trip id back to the temporary-move screen, together with the original trip
 * id, and finish the current activity. Otherwise it opens the not-yet-started trip screen with
 * name, id and AM/PM, keyed by string resources.
 */
package com.mitanex.b12schoolbus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.activities.trip.UnStartedTripActivity;
import com.mitanex.b12schoolbus.activities.trip.tempMove.TempMoveStudentsActivity;
import com.mitanex.b12schoolbus.api.objects.TripInfo;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.main.Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssistantTripsListAdapter extends BaseAdapter
{
    /**
     * Rows currently shown; this is the same list object the caller passed in, and filter()
     * empties and refills it.
     */
    private List<TripInfo> tripsList;
    /**
     * Snapshot of every trip taken at construction; each filter pass reads from it, so clearing
     * tripsList never loses trips.
     */
    private ArrayList<TripInfo> tripsArrayList;
    private Context context;
    /**
     * When true, a tap returns the chosen trip to the temporary-move screen instead of opening the
     * trip itself.
     */
    private boolean fromTempMove;
    /**
     * Trip the students are being moved from; it is only sent on the temporary-move tap path.
     */
    private Integer originalTripId;

    public AssistantTripsListAdapter(List<TripInfo> tripsList, Context context, boolean fromTempMove, Integer originalTripId)
    {
        this.tripsList = tripsList;
        // The items must be copied before filter() first clears tripsList; otherwise both fields
        // would share one list and the data would be lost.
        this.tripsArrayList = new ArrayList<TripInfo>();
        this.tripsArrayList.addAll(tripsList);
        this.context = context;
        this.fromTempMove = fromTempMove;
        this.originalTripId = originalTripId;

    }


    @Override
    public int getCount() {
        return tripsList.size();
    }

    @Override
    public Object getItem(int i) {
        return tripsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it changes whenever filtering reorders or removes
        // rows.
        return i;
    }

    /**
     * Holds a row's child views, so findViewById runs only when the row is first inflated and not
     * on each rebind.
     */
    public class ViewHolder {
        public TextView txt_tripName;
        public ImageView iv_tripAmPm;
        public CircleImageView iv_tripTenantLogo;
        public TextView txt_roundNumber;
        public TextView txt_area;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            //It creates an empty place holder
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.user_trips_custom_layout, null);

            viewHolder.iv_tripAmPm = convertView.findViewById(R.id.iv_tripAmPm);
            viewHolder.iv_tripTenantLogo = convertView.findViewById(R.id.iv_tripTenantLogo);
            viewHolder.txt_tripName = convertView.findViewById(R.id.txt_tripName);
            viewHolder.txt_roundNumber = convertView.findViewById(R.id.txt_roundNumber);
            viewHolder.txt_area = convertView.findViewById(R.id.txt_area);



            //Cache the holder on the row view for reuse
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //Set the view data
        viewHolder.txt_tripName.setText(tripsList.get(position).getDisplayName());

        // Every row shows the same stored tenant logo, and it is loaded only when a URL has been
        // saved.
        if(LocalPreferences.getTenantLogoUrl(context) != null)
            Picasso.get().load(LocalPreferences.getTenantLogoUrl(context)).into(viewHolder.iv_tripTenantLogo);

        // Any value other than Constants.TRIP_AM gets the PM icon.
        if(tripsList.get(position).getAmPm() == Constants.TRIP_AM)
            viewHolder.iv_tripAmPm.setBackgroundResource(R.drawable.am);
        else
            viewHolder.iv_tripAmPm.setBackgroundResource(R.drawable.pm);

        // A null or empty area hides the field. The text is also cleared because the row may be
        // recycled from a trip that had an area.
        if(tripsList.get(position).getArea() != null && !tripsList.get(position).getArea().matches("")) {

            viewHolder.txt_area.setText(tripsList.get(position).getArea());
            viewHolder.txt_area.setVisibility(View.VISIBLE);
        }
        else
            {
            viewHolder.txt_area.setText("");
            viewHolder.txt_area.setVisibility(View.GONE);
        }

        // Round 0 hides the label. Otherwise the label is the resource prefix with the number
        // appended, so round 2 shows the prefix followed by "2".
        if(tripsList.get(position).getRoundNumber() == 0)
                {
            viewHolder.txt_roundNumber.setText("");
            viewHolder.txt_roundNumber.setVisibility(View.GONE);
        }
        else
            {
            String round = context.getString(R.string.trip_round_number) + tripsList.get(position).getRoundNumber().toString() ;
            viewHolder.txt_roundNumber.setText(round);
            viewHolder.txt_roundNumber.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so the captured position always matches the trip
        // the row currently shows.
        convertView.setOnClickListener(view -> {

                    if(fromTempMove)
                    {
                       // After the move screen starts, the current activity is finished, which
                       // needs the adapter's context to be an Activity.
                       Intent intent = new Intent(context, TempMoveStudentsActivity.class);
                        intent.putExtra("temp_trip_id", tripsList.get(position).getId());
                        intent.putExtra("trip_id", originalTripId);
                        context.startActivity(intent);

                        ((Activity) context).finish();
                    } else {
                        Intent intent = new Intent(context, UnStartedTripActivity.class);
                        intent.putExtra(context.getResources().getString(R.string.trip_name), tripsList.get(position).getDisplayName());
                        intent.putExtra(context.getResources().getString(R.string.trip_id), tripsList.get(position).getId());
                        intent.putExtra(context.getResources().getString(R.string.trip_am_pm), tripsList.get(position).getAmPm());
                        context.startActivity(intent);
                    }

                }
        );

        return convertView;
    }

    /**
     * Matches the query as a case-insensitive substring of display names, using the default
     * locale. For example, "bus" keeps "Morning Bus" and drops "Route A". An empty query restores
     * every trip from the snapshot. The list is redrawn at the end.
     */
    public void filter(String query)
    {
        String charText = query;
        if (charText != "") {
            charText = charText.toLowerCase(Locale.getDefault());
        }

        tripsList.clear();

        if (charText.length() == 0) {
            tripsList.addAll(tripsArrayList);
        } else {
            for (TripInfo trip : tripsArrayList) {
                if (trip.getDisplayName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tripsList.add(trip);
                }
            }
        }
        notifyDataSetChanged();
    }
}
