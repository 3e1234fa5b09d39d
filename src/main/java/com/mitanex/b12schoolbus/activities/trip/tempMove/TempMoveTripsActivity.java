/*
 * Lists every trip returned by getTrips except the one whose id matches the "trip_id" extra, with
 * search filtering over the remaining trips. onCreate reads that id, initViews wires the search
 * box, and getData loads the trips asynchronously. It then builds an AssistantTripsListAdapter
 * with the flag true and the original trip id. What happens when a row is chosen is up to that
 * adapter.
 */
package com.mitanex.b12schoolbus.activities.trip.tempMove;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.adapters.AssistantTripsListAdapter;
import com.mitanex.b12schoolbus.api.objects.GetTripsResponse;
import com.mitanex.b12schoolbus.api.objects.TripInfo;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TempMoveTripsActivity extends BaseActivity {

    ListView lv_trips;
    SearchView search;
    TextView txt_noTrips;
    View loadingView;

    /**
     * Boxed so it can be compared with TripInfo ids using equals; it is 0 when the extra is
     * missing.
     */
    Integer originalTripId;

    List<TripInfo> tripList;
    AssistantTripsListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_move_trips);

        originalTripId = getIntent().getIntExtra("trip_id" , 0);

        initViews();
    }

    private void initViews(){
        search = findViewById(R.id.search);
        lv_trips = findViewById(R.id.lv_trips);
        txt_noTrips = findViewById(R.id.txt_noTrips);
        loadingView = findViewById(R.id.loadingView);

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Before the trips load the adapter is null, so search input is ignored.
                if (adapter != null) {
                    if (s == null || TextUtils.isEmpty(s)) {
                        adapter.filter("");
                        lv_trips.clearTextFilter();
                    } else {
                        adapter.filter(s);
                    }
                }

                return true;
            }
        });

        getData();
    }

    private void getData(){
        if (Utility.checkInternetConnection(this)) {

            loadingView.setVisibility(View.VISIBLE);

            Application.getApiService().getTrips("Bearer " + LocalPreferences.getAccessToken(this)).enqueue(new Callback<GetTripsResponse>() {
                @Override
                public void onResponse(Call<GetTripsResponse> call, Response<GetTripsResponse> response) {

                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {

                        // A null or empty result shows the "no trips" text and leaves the adapter
                        // unset.
                        if (response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                            txt_noTrips.setVisibility(View.GONE);

                            tripList = new ArrayList<>(response.body().getResult());

                            // Removes only the first trip whose id equals originalTripId. The
                            // break right after the removal stops the for-each loop before its
                            // iterator advances over the changed list, which would throw
                            // ConcurrentModificationException.
                            for (TripInfo tripInfo : tripList) {
                                if (tripInfo.getId().equals(originalTripId)) {
                                    tripList.remove(tripInfo);
                                    break;
                                }
                            }

                            // Receives the filtered list, this activity, true, and the original
                            // trip id.
                            adapter = new AssistantTripsListAdapter(tripList , TempMoveTripsActivity.this , true , originalTripId);

                            lv_trips.setAdapter(adapter);
                        } else {
                            txt_noTrips.setVisibility(View.VISIBLE);
                        }

                    }

                    // Runs for every response, so after an unsuccessful one the spinner disappears
                    // with neither a list nor the empty-state text shown.
                    loadingView.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<GetTripsResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            // With no connection the screen closes right after a long toast.
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void goBack(View view) {
        finish();
    }
}
