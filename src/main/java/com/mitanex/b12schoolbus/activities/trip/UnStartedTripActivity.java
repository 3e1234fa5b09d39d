/*
 * Shows the members of a trip that has not started yet, lets the driver mark who is on board, and
 * then starts the trip on the server. onCreate reads the trip name, id and AM/PM value from the
 * launching intent. getData loads the members into the list adapter. requestStartTrip picks a
 * confirmation message, and the dialog's OK handler collects the ticked members and the current
 * GPS position. startTrip sends these with the battery level. On success it stores the returned
 * instance ids and tracking configuration, starts the foreground location service, opens
 * StartedTripActivity and closes this screen.
 */
package com.mitanex.b12schoolbus.activities.trip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.CallbackWithRetry;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.activities.NoInternetActivity;
import com.mitanex.b12schoolbus.activities.trip.tempMove.TempMoveTripsActivity;
import com.mitanex.b12schoolbus.adapters.UnstartedTripListAdapter;
import com.mitanex.b12schoolbus.api.objects.GeoPoint;
import com.mitanex.b12schoolbus.api.objects.StartTripRequest;
import com.mitanex.b12schoolbus.api.objects.StartTripResponse;
import com.mitanex.b12schoolbus.api.objects.TripMember;
import com.mitanex.b12schoolbus.api.objects.TripMembersResponse;
import com.mitanex.b12schoolbus.helpers.CallPersonItem;
import com.mitanex.b12schoolbus.helpers.LocationService;
import com.mitanex.b12schoolbus.helpers.LocationUtils;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.localStorage.RealmDB;
import com.mitanex.b12schoolbus.main.BaseActivity;
import com.mitanex.b12schoolbus.main.Constants;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fields carry state between the network callbacks, the dialog handlers and the list observer.
 */
public class UnStartedTripActivity extends BaseActivity {

    /**
     * Stays null until a response with at least one member arrives. selectAllStudents and
     * getAttendedMembers use it without a null check.
     */
    UnstartedTripListAdapter adapter;
    ListView lv_students;
    TextView txt_noStudentsInTrip, txt_title;
    Button btn_startTrip, btn_selectAll;
    ImageButton more_menu;
    /**
     * tripMemberList copies the response items. checkedTripMemberList is the adapter's member
     * list, re-read on each change and on confirm. attendedTripMemberList holds only the ticked
     * members and is handed to StartedTripActivity.
     */
    List<TripMember> tripMemberList, checkedTripMemberList, attendedTripMemberList;
    String tripName;
    /**
     * 0 is the default when the extra is missing, and both getData and startTrip skip their
     * requests in that case.
     */
    int tripId;
    /**
     * -1 is the default when the extra is absent; then no AM/PM icon is set and no members are
     * preselected.
     */
    int tripAmPm;
    ImageView iv_tripAmPm;
    View loadingView;
    /**
     * Cleared only by an empty member response, and read in startTrip's rejection branch to choose
     * which message to show.
     */
    boolean tripHasMembers = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection every activity in the task is closed and the user is sent to
        // NoInternetActivity.
        if (Utility.checkInternetConnection(this)) {
            getData();

            if (Utility.needToRefreshToken(this))
                Utility.refreshToken(this);
        } else {
            startActivity(new Intent(this, NoInternetActivity.class));
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_started_trip);

        more_menu = findViewById(R.id.more_menu);
        txt_title = findViewById(R.id.txt_title);
        txt_noStudentsInTrip = findViewById(R.id.txt_noStudentsInTrip);
        iv_tripAmPm = findViewById(R.id.iv_tripAmPm);
        lv_students = findViewById(R.id.lv_students);
        btn_startTrip = findViewById(R.id.btn_startTrip);
        // The activated state, not the enabled state, decides whether requestStartTrip does
        // anything. The enabled state is switched separately to block repeat taps while a start
        // request runs.
        btn_startTrip.setActivated(false);
        btn_selectAll = findViewById(R.id.btn_selectAll);
        // Stays disabled until an adapter exists, because selectAllStudents dereferences it.
        btn_selectAll.setEnabled(false);

        loadingView = findViewById(R.id.loadingView);

        Intent intent = getIntent();
        // The same resource-string keys are used when passing these values on to
        // StartedTripActivity.
        tripName = intent.getStringExtra(getResources().getString(R.string.trip_name));
        tripId = intent.getIntExtra(getResources().getString(R.string.trip_id), 0);
        tripAmPm = intent.getIntExtra(getResources().getString(R.string.trip_am_pm), -1);

        getData();

        if (LocalPreferences.getIsTempMoveEnabled(this))
            more_menu.setVisibility(View.VISIBLE);
        else
            more_menu.setVisibility(View.GONE);
    }

    private void getData() {
        // With no access token or no trip id, nothing is requested and the loading view is never
        // shown.
        if (LocalPreferences.getAccessToken(this) != null && tripId != 0) {
            getTripMembers();
            // Every response and failure path below hides this view again.
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void getTripMembers() {

        Application
                .getApiService()
                .getTripMembers("Bearer " + LocalPreferences.getAccessToken(this), tripId)
                .enqueue(new CallbackWithRetry<TripMembersResponse>() {
                    @Override
                    public void onResponse(Call<TripMembersResponse> call, Response<TripMembersResponse> response) {
                        // On an HTTP error the raw response and request body are reported, and the
                        // toast ends with the status code in parentheses, for example "(401)".
                        if (!response.isSuccessful()) {
                            Utility.reportErrorToB12(Utility.buildErrorReportMessage(
                                    UnStartedTripActivity.this,
                                    "Failed to get trip members",
                                    "" + response.raw(),
                                    Utility.bodyToString(response.raw().request().body())

                            ));
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(UnStartedTripActivity.this, getString(R.string.error) + " (" + response.code() + ")", Toast.LENGTH_LONG).show();
                        } else {
                            TripMembersResponse res = response.body();
                            // A missing body, result or item list takes this branch like an empty
                            // list. The title and AM/PM icon are set here because setViews is not
                            // reached.
                            if (res == null || res.getResult() == null || res.getResult().getItems() == null || res.getResult().getItems().size()<1) {

                                txt_title.setText(tripName);
                                if (tripAmPm != -1) {
                                    if (tripAmPm == Constants.TRIP_AM)
                                        iv_tripAmPm.setBackgroundResource(R.drawable.am);
                                    else
                                        iv_tripAmPm.setBackgroundResource(R.drawable.pm);
                                }

                                //make no students textView visible
                                txt_noStudentsInTrip.setVisibility(View.VISIBLE);
                                btn_startTrip.setActivated(false);
                                tripHasMembers = false;


                                //hide and disable select all button
                                btn_selectAll.setVisibility(View.GONE);
                                btn_selectAll.setEnabled(false);

                                loadingView.setVisibility(View.GONE);
                                return;

                            }

                            tripMemberList = new ArrayList<>(res.getResult().getItems());

                            adapter = new UnstartedTripListAdapter(tripMemberList, UnStartedTripActivity.this);
                            // setViews runs after the adapter is built because an AM trip calls
                            // selectAllStudents there. That notify happens before the observer
                            // below is registered, which is why setViews sets the start button's
                            // activation itself.
                            setViews();
                            lv_students.setAdapter(adapter);

                            // The loop stops at the first checked member with the button
                            // activated, and deactivates it for each unchecked member seen
                            // earlier. For example, [unchecked, checked] ends activated and
                            // [unchecked, unchecked] ends inactive. An empty list leaves the state
                            // unchanged.
                            adapter.registerDataSetObserver(new DataSetObserver() {
                                @Override
                                public void onChanged() {
                                    checkedTripMemberList = getAttendedMembers();
                                    for (TripMember member : checkedTripMemberList) {
                                        if (member.getIsChecked()) {
                                            btn_startTrip.setActivated(true);
                                            return;
                                        } else btn_startTrip.setActivated(false);
                                    }
                                }
                            });

                            loadingView.setVisibility(View.GONE);
                            btn_selectAll.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<TripMembersResponse> call, Throwable t) {
                        // The base callback's handling runs first; afterwards only the loading
                        // view is hidden, so the list stays empty.
                        super.onFailure(call, t);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    public void setViews() {
        if (tripName != null)
            txt_title.setText(tripName);

        // An AM trip starts with every member selected and the button active. A PM trip starts
        // with none selected and the button inactive. With -1 neither branch runs.
        if (tripAmPm != -1) {
            if (tripAmPm == Constants.TRIP_AM) {
                iv_tripAmPm.setBackgroundResource(R.drawable.am);
                // A null view is passed because selectAllStudents never reads its argument.
                selectAllStudents(null);
                btn_startTrip.setActivated(true);

            } else {
                iv_tripAmPm.setBackgroundResource(R.drawable.pm);
                btn_startTrip.setActivated(false);
            }
        }
    }

    public void showMenu(View v) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.PopupTheme);
        PopupMenu popupMenu = new PopupMenu(ctw, v);
        popupMenu.getMenuInflater().inflate(R.menu.trip_menu, popupMenu.getMenu());
        // Icons in a PopupMenu only show when the underlying MenuBuilder is told to display
        // optional icons.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.item_temp_move) {
                // The trip id is passed under the literal key "trip_id", not under the
                // resource-string key used for other extras.
                startActivity(new Intent(this, TempMoveTripsActivity.class)
                        .putExtra("trip_id", tripId));
            }
            return false;
        });
        popupMenu.show();
    }


    public void goBack(View view) {
        finish();
    }

    public void selectAllStudents(View view) {
        adapter.selectAllStudents();
        adapter.notifyDataSetChanged();
    }

    public void callSchoolAdmin(View view) {
        showCallPersonDialog();
    }

    public void requestStartTrip(View view) {
        // An inactive button means no member is ticked, or a PM trip has not been touched yet, so
        // the tap is ignored.
        if (btn_startTrip.isActivated()) {
            // The current time is formatted as HH:mm:ss and mapped to a code. With code 0 a PM
            // trip gets the PM warning, and with code 1 an AM trip gets the AM warning. Every
            // other combination gets the plain confirmation; for example, code 0 with an AM trip
            // shows the plain confirmation.
            int tripStartTime = Utility.checkTimeForStartTrip(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
            if (tripStartTime == 0) {
                if (tripAmPm == Constants.TRIP_PM) showStartTripWarningDialog(getString(R.string.start_pm_trip_warning));
                else showStartTripWarningDialog(getString(R.string.start_trip_confirmation));
            }

            else if (tripStartTime == 1) {
                if (tripAmPm == Constants.TRIP_AM) showStartTripWarningDialog(getString(R.string.start_am_trip_warning));
                else showStartTripWarningDialog(getString(R.string.start_trip_confirmation));
            } else {
                showStartTripWarningDialog(getString(R.string.start_trip_confirmation));
            }
        }
    }

    public void startTrip(GeoPoint startPoint, List<Integer> memberList) {

        //getting batteryPercentage using utility
        int batteryPercentage = Utility.getBatteryPercentage(this);
        // All four conditions must hold: a trip id, a known battery level (-1 means unknown), a
        // start point, and at least one member. Otherwise the else branch explains the refusal.
        if (tripId != 0 && batteryPercentage != -1 && startPoint != null && memberList.size() > 0) {
            StartTripRequest request = new StartTripRequest(tripId, batteryPercentage, startPoint, memberList);

            Application.getApiService().startTrip("Bearer " + LocalPreferences.getAccessToken(this), request).enqueue(new CallbackWithRetry<StartTripResponse>() {
                @Override
                public void onResponse(Call<StartTripResponse> call, Response<StartTripResponse> response) {
                    if (!response.isSuccessful()) {
                        Utility.reportErrorToB12(Utility.buildErrorReportMessage(
                                UnStartedTripActivity.this,
                                "Failed to start trip ",
                                "" + response.raw(),
                                Utility.bodyToString(response.raw().request().body())

                        ));
                        loadingView.setVisibility(View.GONE);
                        btn_startTrip.setEnabled(true);
                        Toast.makeText(UnStartedTripActivity.this, getString(R.string.failed_to_start_trip) + " : " + response.code(), Toast.LENGTH_LONG).show();
                    } else {

                        // The start label is built only on API 26 and above. On older versions it
                        // stays null and is passed as a null extra.
                        String startTime = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String locale =Utility.getCurrentLocale(UnStartedTripActivity.this);
                            // The pattern yields the full weekday name followed by month/day,
                            // using the app's locale when one is set and English otherwise.
                            if (locale!=null)
                            startTime = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE MM/dd",new Locale(locale)));
                            else
                                startTime = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE MM/dd",Locale.ENGLISH));

                        }

                        // Success needs both a non-null data-exchange instance id and a non-zero
                        // trip instance id. Anything less is handled like a failed start.
                        if (response.body() != null && response.body().getResult() != null && response.body().getResult().getDeTripInstanceId() != null && response.body().getResult().getTripInstanceId() != 0) {
                            LocalPreferences.saveDEObjectId(UnStartedTripActivity.this, response.body().getResult().getDeTripInstanceId());
                            LocalPreferences.saveTripInstanceId(UnStartedTripActivity.this, response.body().getResult().getTripInstanceId());
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UnStartedTripActivity.this);
                            String config = new Gson().toJson(response.body().getResult().getConfiguration());

                            // Written to the default shared preferences before startLocationService()
                            // below. The configuration is stored as Gson JSON.
                            prefs.edit()
                                    .putString(getString(R.string.trip_id_service), response.body().getResult().getDeTripInstanceId())
                                    .putString(getString(R.string.tracking_configuration), config)
                                    .putString(getString(R.string.intent_tenant_id), LocalPreferences.getTenantId(UnStartedTripActivity.this))
                                    .putInt(getString(R.string.trip_id), tripId)
                                    .apply();

                            // apply() updates the in-memory preferences at once, so the service
                            // started here can read the values written just above.
                            startLocationService();


                            RealmDB.deleteAllOfflineLocation();

                            //open started trip activity
                            Intent intent = new Intent(UnStartedTripActivity.this, StartedTripActivity.class);
                            intent.putExtra(getResources().getString(R.string.trip_name), tripName);
                            intent.putExtra(getResources().getString(R.string.trip_id), tripId);
                            intent.putExtra(getResources().getString(R.string.trip_am_pm), tripAmPm);
                            intent.putExtra(getResources().getString(R.string.start_time), startTime);
                            // The cast is valid because the dialog handler builds this list as an
                            // ArrayList.
                            intent.putExtra(getString(R.string.attended_member_list), (Serializable) attendedTripMemberList);
                            startActivity(intent);

                            loadingView.setVisibility(View.GONE);
                            btn_startTrip.setEnabled(true);
                            // Finishing removes this screen, so Back from the started trip does
                            // not return to it.
                            finish();

                        } else {
                            loadingView.setVisibility(View.GONE);
                            btn_startTrip.setEnabled(true);
                            Toast.makeText(UnStartedTripActivity.this, getString(R.string.failed_to_start_trip), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StartTripResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    loadingView.setVisibility(View.GONE);
                    // Re-enabling the button lets the driver try again after a network failure.
                    btn_startTrip.setEnabled(true);
                }
            });
        } else {
            // Because the dialog path always supplies a start point and a known trip id, this
            // branch usually means no member was ticked or the battery level was unknown.
            if (tripHasMembers) {
                loadingView.setVisibility(View.GONE);
                showMessageDialog(getResources().getString(R.string.must_check_attendance));
            } else {
                loadingView.setVisibility(View.GONE);
                showMessageDialog(getResources().getString(R.string.no_students_in_trip));
            }
            btn_startTrip.setEnabled(true);
        }
    }

    public List<TripMember> getAttendedMembers() {
        // Returns every member the adapter holds, ticked or not; callers filter on getIsChecked.
        return adapter.getTripAttendedMembers();
    }

    public void showMessageDialog(String message) {
        // Only a close icon is set for the negative button, so no listener runs and the dialog is
        // only dismissed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.wrong)
                .setMessage(message)
                .setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_close))
                .setIcon(R.drawable.ic_error)
                .show();
    }

    public void showCallPersonDialog() {

        List<CallPersonItem> callPersonItems = new ArrayList<>();

        // The admin entry is added only when both the number and the tenant name are stored;
        // otherwise the dialog gets an empty list.
        if (LocalPreferences.getTenantAdminNumber(this) != null && LocalPreferences.getTenantName(this) != null) {
            callPersonItems.add(new CallPersonItem(LocalPreferences.getTenantName(this) + " admin", LocalPreferences.getTenantAdminNumber(this)));
        }

        Utility.showCallPersonDialog(this, callPersonItems);
    }

    public void startLocationService() {
        // ContextCompat uses startForegroundService on API 26 and above and plain startService
        // below.
        ContextCompat.startForegroundService(this, new Intent(this, LocationService.class));
    }

    public void showStartTripWarningDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirmation)
                .setMessage(message)
                .setIcon(R.drawable.ic_warning)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialogInterface, index) -> {
                    // Disabling the button here blocks a second request until one of the startTrip
                    // paths or the GPS check re-enables it.
                    btn_startTrip.setEnabled(false);
                    if (LocationUtils.isGpsEnabled(UnStartedTripActivity.this)) {
                        loadingView.setVisibility(View.VISIBLE);
                        checkedTripMemberList = getAttendedMembers();
                        attendedTripMemberList = new ArrayList<>();
                        List<Integer> attendedUserIds = new ArrayList<>();
                        // Only ticked members are kept, both as objects for the next screen and as
                        // user ids for the request.
                        for (TripMember member : checkedTripMemberList) {
                            if (member.getIsChecked()) {
                                attendedTripMemberList.add(member);
                                attendedUserIds.add(member.getUserId());
                            }
                        }

                        // The location arrives asynchronously. A null location becomes GeoPoint(0,
                        // 0, 0), so startTrip's null check still passes and the trip starts
                        // without a real position.
                        LocationUtils.getCurrentLocation(this, location -> {
                            if (location != null) {
                                startTrip(new GeoPoint(location.getLongitude(), location.getLatitude(), location.getAccuracy()), attendedUserIds);
                            } else
                                startTrip(new GeoPoint(0, 0, 0), attendedUserIds);
                        });
                    } else {
                        // The loading view was never shown on this path, so only the button needs
                        // re-enabling.
                        Toast.makeText(this, getString(R.string.failed_to_get_location_to_start_trip), Toast.LENGTH_LONG).show();
                        btn_startTrip.setEnabled(true);
                    }
                }).create().show();
    }

}
