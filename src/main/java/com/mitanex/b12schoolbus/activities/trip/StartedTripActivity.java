/*
 * Runs the screen shown while a trip is in progress. onCreate reads the trip's name, start time,
 * id, AM/PM flag and member list from the intent, and initViews displays them. Each onResume
 * refreshes the member list from the server and refreshes the token when due. Ending a trip goes
 * through requestEndTrip, a confirmation dialog and a location lookup, then endTrip. On success,
 * endTrip clears stored offline locations, opens HomeActivity and stops LocationService. Back
 * press and the menu do nothing here, so ending the trip is the only way out.
 */
package com.mitanex.b12schoolbus.activities.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.CallbackWithRetry;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.activities.NoInternetActivity;
import com.mitanex.b12schoolbus.activities.home.HomeActivity;
import com.mitanex.b12schoolbus.adapters.StartedTripListAdapter;
import com.mitanex.b12schoolbus.api.objects.ApiNormalResponse;
import com.mitanex.b12schoolbus.api.objects.EndTripRequest;
import com.mitanex.b12schoolbus.api.objects.GeoPoint;
import com.mitanex.b12schoolbus.api.objects.GetTripInstanceMembershipDetailsResponse;
import com.mitanex.b12schoolbus.api.objects.OfflineLocation;
import com.mitanex.b12schoolbus.api.objects.TripMember;
import com.mitanex.b12schoolbus.helpers.LocationService;
import com.mitanex.b12schoolbus.helpers.LocationUtils;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.localStorage.RealmDB;
import com.mitanex.b12schoolbus.main.BaseActivity;
import com.mitanex.b12schoolbus.main.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartedTripActivity extends BaseActivity {

    StartedTripListAdapter adapter;
    ListView lv_students;
    Button btn_endTrip;
    View loadingView;
    String tripName, startTime;
    int tripId;
    TextView txt_title, txt_tripDate;
    ImageView iv_tripAmPm;
    int tripAmPm;
    List<TripMember> tripMemberList;

    @Override
    protected void onResume() {
        super.onResume();

        if (!Utility.checkInternetConnection(this)) {
            // finishAffinity closes every activity in this task, so back cannot return to the trip
            // screen while offline.
            startActivity(new Intent(this, NoInternetActivity.class));
            finishAffinity();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // The trip instance id comes from preferences, while tripId comes from the launching
            // intent.
            Application.getApiService().getTripInstanceDetails("Bearer " + LocalPreferences.getAccessToken(this)
                    , LocalPreferences.getTripInstanceId(this),
                    tripId).enqueue(new Callback<GetTripInstanceMembershipDetailsResponse>() {
                @Override
                public void onResponse(Call<GetTripInstanceMembershipDetailsResponse> call, Response<GetTripInstanceMembershipDetailsResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // The list is replaced only when the server returns members. A failed
                            // call, an empty body or an empty result keeps the list that came from
                            // the intent.
                            if (response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                                // This mutates the intent's list in place, so the extra must be
                                // non-null. A new adapter is built each time rather than reusing
                                // the one from initViews.
                                tripMemberList.clear();
                                tripMemberList.addAll(response.body().getResult());
                                adapter = new StartedTripListAdapter(tripMemberList, StartedTripActivity.this, tripAmPm);
                                lv_students.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // The loading view is hidden whatever the response was.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetTripInstanceMembershipDetailsResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }

        //Refresh token if needed
        if (Utility.needToRefreshToken(this)) {
            // This runs on every resume, including the offline branch that has just started
            // NoInternetActivity.
            Utility.refreshToken(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_started_trip);

        loadingView = findViewById(R.id.loadingView);
        // The loading view is shown during setup, and initViews hides it again at its end.
        loadingView.setVisibility(View.VISIBLE);

        btn_endTrip = findViewById(R.id.btn_endTrip);
        Intent intent = getIntent();
        tripName = intent.getStringExtra(getResources().getString(R.string.trip_name));
        startTime = intent.getStringExtra(getResources().getString(R.string.start_time));
        tripId = intent.getIntExtra(getResources().getString(R.string.trip_id), 0);
        // -1 is the "unknown" default, and initViews then leaves the AM/PM icon unset. tripId
        // defaults to 0 when absent.
        tripAmPm = intent.getIntExtra(getResources().getString(R.string.trip_am_pm), -1);
        tripMemberList = (List<TripMember>) intent.getSerializableExtra(getString(R.string.attended_member_list));

        initViews();
    }

    private void initViews() {
        txt_title = findViewById(R.id.txt_title);

        if (tripName != null) txt_title.setText(tripName);

        txt_tripDate = findViewById(R.id.txt_tripDate);
        if (startTime != null) txt_tripDate.setText(startTime);

        iv_tripAmPm = findViewById(R.id.iv_tripAmPm);
        if (tripAmPm != -1) {
            // Any value other than -1 and TRIP_AM shows the PM icon.
            if (tripAmPm == Constants.TRIP_AM) {
                iv_tripAmPm.setBackgroundResource(R.drawable.am);
            } else {
                iv_tripAmPm.setBackgroundResource(R.drawable.pm);
            }
        }

        lv_students = findViewById(R.id.lv_students);
        // With an empty list no adapter is attached here. onResume can attach one later if the
        // server returns members.
        if (tripMemberList.size() > 0) {
            adapter = new StartedTripListAdapter(tripMemberList, this, tripAmPm);
            lv_students.setAdapter(adapter);
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        //Back press is ignored
    }

    public void showMenu(View view) {
        //Not available during trip
    }

    public void requestEndTrip(View view) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.end_trip_confirmation)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {

                    loadingView.setVisibility(View.VISIBLE);
                    // The button stays disabled while the location lookup and the network call are
                    // pending, so a second end request cannot start. Each failure path re-enables
                    // it.
                    btn_endTrip.setEnabled(false);

                    LocationUtils.getCurrentLocation(this, location -> {
                        if (location != null) {
                            // GeoPoint takes longitude first, then latitude, then accuracy.
                            endTrip(new GeoPoint(location.getLongitude(), location.getLatitude(), location.getAccuracy()));
                        } else {
                            // When no location is available, a 0,0 point with accuracy 0 is sent
                            // anyway. This keeps the location argument non-null from this caller.
                            endTrip(new GeoPoint(0, 0, 0));
                        }
                    });

                }).create().show();
    }

    public void endTrip(GeoPoint location) {

        // A battery level of -1 blocks the request in the check below.
        int batteryLevel = Utility.getBatteryPercentage(this);

        // Only offline locations saved under the current trip instance id are attached to the
        // request.
        List<OfflineLocation> offlineLocations = RealmDB.getSavedOfflineLocation(LocalPreferences.getTripInstanceId(this));

        // The request also needs a stored DE object id and a trip instance id other than 0.
        // Otherwise it falls to the local failure branch.
        if (location != null && batteryLevel != -1 
                && LocalPreferences.getDEObjectId(this) != null
                && LocalPreferences.getTripInstanceId(this) != 0) {

            EndTripRequest body = new EndTripRequest(LocalPreferences.getDEObjectId(this),
                    LocalPreferences.getTripInstanceId(this), batteryLevel, location, offlineLocations);

            Application.getApiService().endTrip("Bearer " + LocalPreferences.getAccessToken(this), body).enqueue(new CallbackWithRetry<ApiNormalResponse>() {
                @Override
                public void onResponse(Call<ApiNormalResponse> call, Response<ApiNormalResponse> response) {
                    if (!response.isSuccessful()) {
                        String errorMessage = "Failed to end trip";
                        // Concatenating with an empty string gives the raw response's string form
                        // for the error report.
                        String message = "" + response.raw();

                        // The report includes the serialized request body so the failed payload
                        // can be inspected.
                        Utility.reportErrorToB12(Utility.buildErrorReportMessage(StartedTripActivity.this, errorMessage, message,
                                Utility.bodyToString(response.raw().request().body())));

                        loadingView.setVisibility(View.GONE);
                        btn_endTrip.setEnabled(true);
                        // The HTTP status code is appended here. The local-precondition failure
                        // further down shows the message without a code.
                        Toast.makeText(StartedTripActivity.this, getString(R.string.failed_to_end_trip) + " : " + response.code(), Toast.LENGTH_LONG).show();
                    } else {
                        //Delete saved offline locations
                        RealmDB.deleteAllOfflineLocation();

                        Intent intent = new Intent(StartedTripActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Location tracking stops only after a successful end. Failure paths leave
                        // the service running.
                        stopLocationService();
                        // finishAffinity clears this task, so HomeActivity becomes the only screen
                        // left.
                        finishAffinity();
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ApiNormalResponse> call, Throwable t) {
                    // The parent's failure handling runs first. The button is then re-enabled so
                    // the user can retry.
                    super.onFailure(call, t);
                    loadingView.setVisibility(View.GONE);
                    btn_endTrip.setEnabled(true);
                }
            });
        } else {
            loadingView.setVisibility(View.GONE);
            btn_endTrip.setEnabled(true);
            // This covers a missing battery level, a missing DE object id or a zero trip instance
            // id.
            Toast.makeText(this, getString(R.string.failed_to_end_trip), Toast.LENGTH_LONG).show();
        }
    }

    public void stopLocationService() {
        //To stop location tracking service
        Intent intent = new Intent(this, LocationService.class);
        // This stops the same LocationService class that tracks the trip; nothing else here stops
        // it.
        stopService(intent);
    }
}
