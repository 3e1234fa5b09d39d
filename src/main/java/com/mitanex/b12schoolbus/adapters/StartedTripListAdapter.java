/*
 * Shows the students of a running trip, one row each, where the assistant can mark boarding, call
 * a guardian or open the student's location on a map. The amPm value given at construction decides
 * all boarding behaviour. AM rows show and set the morning on-board flag and call the on-board
 * endpoint. Any other value uses the afternoon off-board flag and the off-board endpoint. Toggling
 * a switch updates the TripMember in memory at once. Then, if a trip instance id is stored, it
 * gets the current location and sends a boarding request with it. Results are only reported
 * through toasts.
 */
package com.mitanex.b12schoolbus.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.activities.trip.MapActivity;
import com.mitanex.b12schoolbus.api.objects.ApiNormalResponse;
import com.mitanex.b12schoolbus.api.objects.BoardingRequest;
import com.mitanex.b12schoolbus.api.objects.GeoPoint;
import com.mitanex.b12schoolbus.api.objects.TripMember;
import com.mitanex.b12schoolbus.api.objects.TripMembersGuardians;
import com.mitanex.b12schoolbus.helpers.CallPersonItem;
import com.mitanex.b12schoolbus.helpers.LocationUtils;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.main.Constants;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartedTripListAdapter extends BaseAdapter
{
    private List<TripMember> tripMemberList;
    private Context context;
    /**
     * Compared with Constants.TRIP_AM; every other value is handled as the PM case.
     */
    private int amPm;

    public StartedTripListAdapter(List<TripMember> tripMemberList, Context context, int amPm)
    {
        this.tripMemberList = tripMemberList;
        this.context = context;
        this.amPm = amPm;
    }

    @Override
    public int getCount() {
        return tripMemberList.size();
    }

    @Override
    public Object getItem(int i) {
        return tripMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // With one view type per item, the list only hands a recycled row back to the same
        // position it showed before.
        return getCount();
    }

    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.started_trip_student_custom_layout, null);
        }


        TextView txt_studentName  = view.findViewById(R.id.txt_studentName);
        TextView txt_boarding = view.findViewById(R.id.txt_boarding);
        TextView txt_addressIcon = view.findViewById(R.id.txt_address_icon);
        Button btn_callGuardian = view.findViewById(R.id.btn_callGuardian);
        ImageView iv_address = view.findViewById(R.id.iv_address);
        SwitchButton toggle_boarding = view.findViewById(R.id.toggle_boarding);
        ImageView iv_isMovedFromTrip = view.findViewById(R.id.iv_isMovedFromTrip);

        if(tripMemberList != null)
        {
            if(tripMemberList.get(position) != null)
                txt_studentName.setText(tripMemberList.get(position).getUserFullName());

            if(amPm == Constants.TRIP_AM)
            {
                txt_boarding.setText(context.getString(R.string.boarded));
                // A null flag shows the switch as off.
                toggle_boarding.setChecked(tripMemberList.get(position).getOnBoardedAm() == null ? false : tripMemberList.get(position).getOnBoardedAm());
            }
            else
                {
                txt_boarding.setText(context.getString(R.string.unboarded));
                toggle_boarding.setChecked(tripMemberList.get(position).getOffBoardedPm() == null ? false : tripMemberList.get(position).getOffBoardedPm());
            }

            // The moved-from-another-trip marker shows only when the flag is present and true.
            if(tripMemberList.get(position) != null && tripMemberList.get(position).getIsTempMovedFromAnotherTrip() != null && tripMemberList.get(position).getIsTempMovedFromAnotherTrip())
            {
                iv_isMovedFromTrip.setVisibility(View.VISIBLE);
            }
            else
                {
                iv_isMovedFromTrip.setVisibility(View.GONE);
            }

            // With an address, the row shows a blue icon and "show location"; without one, it
            // shows a red icon and "add location". Both open the same map screen.
            if(tripMemberList.get(position) != null && tripMemberList.get(position).getHasAddress())
            {
                iv_address.setBackgroundResource(R.drawable.address_blue);
                txt_addressIcon.setText(context.getString(R.string.show_location));
                txt_addressIcon.setTextColor(context.getResources().getColor(R.color.blue));
            }
            else
                {
                iv_address.setBackgroundResource(R.drawable.address_red);
                txt_addressIcon.setText(context.getString(R.string.add_location));
                txt_addressIcon.setTextColor(context.getResources().getColor(R.color.red));
            }

            // Click handlers are replaced on every bind, so each one captures the position the row
            // currently shows.
            btn_callGuardian.setOnClickListener(view1 -> showCallDialogIfAvailable(position));

            iv_address.setOnClickListener(view12 -> goToMap(position));


            // The in-memory flag changes before any network call, so the switch keeps the tapped
            // state even if the request later fails.
            toggle_boarding.setOnCheckedChangeListener((view14, isChecked) ->
            {
                if(amPm == Constants.TRIP_AM)
                    tripMemberList.get(position).setOnBoardedAm(isChecked);
                else
                    tripMemberList.get(position).setOffBoardedPm(isChecked);



                // A stored instance id of 0 means no request is sent. The location lookup is
                // asynchronous, and a null location also skips the request.
                if(LocalPreferences.getTripInstanceId(context) != 0) {
                    LocationUtils.getCurrentLocation(context, location ->
                    {
                        if(location != null)
                            BoardStudent(new BoardingRequest(tripMemberList.get(position).getUserId(),
                                    LocalPreferences.getTripInstanceId(context),
                                    isChecked,
                                    new GeoPoint(location.getLongitude(), location.getLatitude(), location.getAccuracy())));
                    });

                    // The redraw runs at once, before the location callback and the request have
                    // completed.
                    notifyDataSetChanged();
                }

                // A missing point or a latitude of exactly 0 is taken as no stored address, and the
                // user is offered the map to add one.
                if(tripMemberList.get(position).getGeoPoint() == null || tripMemberList.get(position).getGeoPoint().getLatitude() == 0)
                    Utility.showDialog(context, context.getString(R.string.warning),
                            context.getString(R.string.student_doesnt_have_address),
                            context.getString(R.string.yes), (dialogInterface, i) -> goToMap(position),
                            context.getString(R.string.cancel), null);

        });

        }

        return view;
    }

    /**
     * Builds the call dialog from guardians that have both a name and a phone number; for example,
     * two guardians where one lacks a phone give a one-item dialog. If the member, its guardian
     * list or every guardian lacks data, a toast says no numbers are available.
     */
    private void showCallDialogIfAvailable(int position)
    {
        if(tripMemberList.get(position) != null && tripMemberList.get(position).getGuardians() != null && tripMemberList.get(position).getGuardians().size() > 0)
        {
            List<CallPersonItem> items = new ArrayList<>();

            for (TripMembersGuardians guardian: tripMemberList.get(position).getGuardians())
            {
                if(guardian.getFullName() != null && guardian.getPhoneNumber() != null)
                    items.add(new CallPersonItem(guardian.getFullName(), guardian.getPhoneNumber()));
            }

            if(items.size() > 0)
                Utility.showCallPersonDialog(context,items);
            else
                Toast.makeText(context, context.getString(R.string.no_available_numbers_atm),
                        Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.no_available_numbers_atm),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the request with a Bearer token read from local preferences; nothing is sent when the
     * request or the token is null. AM trips go to onBoardStudent and all others to
     * offBoardStudent. Both calls are enqueued asynchronously and show a toast for success, for an
     * HTTP error and for a network failure.
     */
    private void BoardStudent(BoardingRequest boardingRequest)
    {
        if(boardingRequest != null) {
            if (LocalPreferences.getAccessToken(context) != null) {

                if(amPm == Constants.TRIP_AM) {
                    Application.getApiService().onBoardStudent("Bearer " + LocalPreferences.getAccessToken(context),
                            boardingRequest).enqueue(new Callback<ApiNormalResponse>() {
                        @Override
                        public void onResponse(Call<ApiNormalResponse> call, Response<ApiNormalResponse> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(context, context.getString(R.string.done_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getString(R.string.failed_to_request), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiNormalResponse> call, Throwable t) {
                            Toast.makeText(context, context.getString(R.string.failed_to_request), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                    {
                    Application.getApiService().offBoardStudent("Bearer " + LocalPreferences.getAccessToken(context),
                            boardingRequest).enqueue(new Callback<ApiNormalResponse>() {
                        @Override
                        public void onResponse(Call<ApiNormalResponse> call, Response<ApiNormalResponse> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(context, context.getString(R.string.done_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getString(R.string.failed_to_request), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiNormalResponse> call, Throwable t) {
                            Toast.makeText(context, context.getString(R.string.failed_to_request), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the map for one member, passed as the JSON MapActivity reads under "trip_member".
     */
    private void goToMap(int position)
    {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("trip_member", new Gson().toJson(tripMemberList.get(position)));
        context.startActivity(intent);
    }
}
