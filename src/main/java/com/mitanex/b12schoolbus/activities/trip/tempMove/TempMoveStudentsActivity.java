/*
 * Shows the members of the trip passed as the "temp_trip_id" extra and sends the user ids of the
 * members checked in the list, together with the "trip_id" trip, in a temporary membership
 * request. onCreate reads both ids, then initViews wires the search box and calls getData, which
 * loads the members asynchronously and creates the adapter. Search filtering and moveStudents both
 * rely on that adapter: until a non-empty load sets it, typing does nothing and no member counts
 * as checked. If the server reports members it could not move, a full-screen dialog lists them;
 * otherwise a toast is shown and the screen closes.
 */
package com.mitanex.b12schoolbus.activities.trip.tempMove;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.adapters.TemporaryMoveWarningAdapter;
import com.mitanex.b12schoolbus.adapters.UnstartedTripListAdapter;
import com.mitanex.b12schoolbus.api.objects.CreateTempMembershipRequest;
import com.mitanex.b12schoolbus.api.objects.CreateTemporaryMembershipResult;
import com.mitanex.b12schoolbus.api.objects.CreateTemporaryTripMembershipResponse;
import com.mitanex.b12schoolbus.api.objects.TripMember;
import com.mitanex.b12schoolbus.api.objects.TripMembersResponse;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TempMoveStudentsActivity extends BaseActivity {

    SearchView search;
    ListView lv_students;
    TextView txt_noStudentsInTrip;

    View loadingView;

    /**
     * Both ids default to 0 when the extra is missing; tempTripId picks whose members are listed,
     * and both are placed in the membership request.
     */
    int originalTripId , tempTripId;
    /**
     * A fresh copy of the server items on each successful load; the adapter is built over this
     * same list instance.
     */
    List<TripMember> memberList;
    /**
     * Stays null until a response with at least one member arrives, so every use of it checks for
     * null first.
     */
    UnstartedTripListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_move_students);

        Intent intent = getIntent();
        originalTripId = intent.getIntExtra("trip_id" , 0);
        tempTripId = intent.getIntExtra("temp_trip_id" , 0);

        initViews();
    }

    private void initViews(){
        search = findViewById(R.id.search);
        lv_students = findViewById(R.id.lv_students);
        txt_noStudentsInTrip = findViewById(R.id.txt_noStudentsInTrip);
        loadingView = findViewById(R.id.loadingView);

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                if (adapter != null) {
                    // An empty query resets the adapter filter with "" and also clears the
                    // ListView's own text filter; any other text is passed to the adapter
                    // unchanged.
                    if (s == null || TextUtils.isEmpty(s)) {
                        adapter.filter("");
                        lv_students.clearTextFilter();
                    } else {
                        adapter.filter(s);
                    }
                }

                // Returning true marks the text change as handled.
                return true;
            }
        });

        getData();
    }

    private void getData(){
        // Without a connection the screen closes right after the toast, so an empty list is never
        // left on screen.
        if (Utility.checkInternetConnection(this)) {

            loadingView.setVisibility(View.VISIBLE);

            Application.getApiService().getTripMembers("Bearer " + LocalPreferences.getAccessToken(this), tempTripId).enqueue(new Callback<TripMembersResponse>() {
                @Override
                public void onResponse(Call<TripMembersResponse> call, Response<TripMembersResponse> response) {

                    // Each test guards the getter in the next test; an empty items list is treated
                    // like a failed response, so the empty-state text is shown and the adapter
                    // stays null.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null && !response.body().getResult().getItems().isEmpty()) {
                        txt_noStudentsInTrip.setVisibility(View.GONE);

                        memberList = new ArrayList<>(response.body().getResult().getItems());

                        adapter = new UnstartedTripListAdapter(memberList, TempMoveStudentsActivity.this);

                        lv_students.setAdapter(adapter);
                    } else {
                        txt_noStudentsInTrip.setVisibility(View.VISIBLE);
                    }

                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<TripMembersResponse> call, Throwable t) {
                    // A network failure only hides the spinner: the empty-state text is not shown
                    // and the adapter stays null, so nothing can be selected.
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Takes a View so it can be bound as a button click handler.
     */
    public void moveStudents(View view){

        List<Integer> checkedMembersIdList = getCheckedMembersIdList();

        // When nothing is checked, including when the list never loaded, only a long toast appears
        // and the screen stays open.
        if (!checkedMembersIdList.isEmpty()) {

            if (Utility.checkInternetConnection(this)) {

                // Arguments go in this order: tempTripId, originalTripId, two dates each made from
                // the current time, then the checked user ids.
                Application.getApiService().createTempMembership(
                        "Bearer " + LocalPreferences.getAccessToken(this),
                        new CreateTempMembershipRequest(
                                tempTripId,
                                originalTripId,
                                Utility.getDateFromTimestamp(System.currentTimeMillis()),
                                Utility.getDateFromTimestamp(System.currentTimeMillis()),
                                checkedMembersIdList
                        )
                ).enqueue(new Callback<CreateTemporaryTripMembershipResponse>() {
                    @Override
                    public void onResponse(Call<CreateTemporaryTripMembershipResponse> call, Response<CreateTemporaryTripMembershipResponse> response) {

                        if (response.isSuccessful() && response.body() != null){

                            // A non-empty result holds the members that could not be moved, and
                            // the screen stays open until the dialog's OK button closes it. A null
                            // or empty result counts as full success.
                            if (response.body().getResult() != null && !response.body().getResult().isEmpty()){
                                showFailedToTempMoveStudentsDialog(response.body().getResult());
                            } else {
                                Toast.makeText(TempMoveStudentsActivity.this , getString(R.string.done_successfully) , Toast.LENGTH_SHORT).show();

                                finish();
                            }

                        } else {
                            // An HTTP error or a missing body closes the screen, the same way a
                            // network failure does.
                            Toast.makeText(TempMoveStudentsActivity.this , getString(R.string.failed_to_request) , Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<CreateTemporaryTripMembershipResponse> call, Throwable t) {
                        Toast.makeText(TempMoveStudentsActivity.this , getString(R.string.failed_to_request) , Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            Toast.makeText(this, getString(R.string.select_students_first), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Collects user ids, not member records, in the adapter's list order. It returns an empty list
     * when the adapter is null, for example when the screen is used before the load has finished.
     */
    private List<Integer> getCheckedMembersIdList(){

        List<Integer> list = new ArrayList<>();

        if (adapter != null) {
            for (TripMember tripMember : adapter.getTripAttendedMembers()) {
                if (tripMember.getIsChecked()) {
                    list.add(tripMember.getUserId());
                }
            }
        }

        return list;
    }

    private void showFailedToTempMoveStudentsDialog(List<CreateTemporaryMembershipResult> failedToTempMoveStudentsList){

        // Uses a full-screen light theme, so the warning list covers the whole screen instead of a
        // small popup.
        AlertDialog.Builder builder = new AlertDialog.Builder(this , android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the builder supplies the dialog's container through
        // setView.
        View dialogView = inflater.inflate(R.layout.temporary_membership_warning_dialog_layout, null);
        ListView lv_failedStudents = dialogView.findViewById(R.id.lv_students);
        Button btn_ok = dialogView.findViewById(R.id.btn_ok);

        TemporaryMoveWarningAdapter warningAdapter = new TemporaryMoveWarningAdapter(this , failedToTempMoveStudentsList);

        lv_failedStudents.setAdapter(warningAdapter);

        builder.setView(dialogView);

        // show() builds and displays the dialog in one step and returns it, so the OK listener
        // below can dismiss it.
        final AlertDialog dialog = builder.show();

        // Dismissing the dialog and finishing the activity together makes a partial failure end
        // the screen, just as a success does.
        btn_ok.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }
}
