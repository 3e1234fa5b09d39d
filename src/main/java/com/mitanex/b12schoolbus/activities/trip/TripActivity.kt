/*
 * Shows one trip's members so the user can choose who rides, then starts the trip on the server
 * and opens the active-trip screen. The trip arrives as JSON in the "trip" extra and is decoded
 * once in onCreate. Members are fetched again on every onResume and placed in a
 * TripMembersAdapter, which later supplies the selected ids. Starting goes through
 * prepareStartTripRequest, which checks for a selection, location permission, a location fix and
 * GPS before startTrip sends the request. When permission is granted, onRequestPermissionsResult
 * calls prepareStartTripRequest again, so the start flow continues without a second tap.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.activities.trip.tempMove.TemporarilyMoveTripActivity
import com.mitanex.b12schoolbus.adapters.tripMember.TripMembersAdapter
import com.mitanex.b12schoolbus.databinding.ActivityTripBinding
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.main.helpers.LocationUtils
import com.mitanex.b12schoolbus.main.helpers.LocationUtils.Companion.getLocation
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.main.helpers.Utils.Companion.showDialog
import com.mitanex.b12schoolbus.models.trip.GeoPoint
import com.mitanex.b12schoolbus.models.trip.StartTripRequest
import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class TripActivity : AppCompatActivity() {

    /**
     * Decoded from the "trip" intent extra, so it is null when that extra is absent; later uses go
     * through notNull or a safe call.
     */
    private var trip: Trip? = null
    private lateinit var binding: ActivityTripBinding

    // OVERRIDE FUNCTIONS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTripBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extra must hold Trip JSON written by Gson. The TypeToken gives the generic fromJson
        // call the nullable Trip type.
        val tripAsString = intent.getStringExtra("trip")
        trip = Gson().fromJson<Trip?>(
            tripAsString,
            object : TypeToken<Trip?>() {}.type
        )

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // The temporary move entry is visible only when the stored login information has
        // isTemporaryTripEnabled set to true; missing login information hides it.
        val item = binding.toolbar.menu.findItem(R.id.menu_temp_move)
        item.isVisible = LocalPreferences.getLoginInformation(this)?.isTemporaryTripEnabled?: false
        // The listener returns true for every menu item, so each click counts as consumed even
        // when it is not the temporary move entry.
        binding.toolbar.setOnMenuItemClickListener {
            val menuItemID = it.itemId

            if (menuItemID == R.id.menu_temp_move) {
                notNull(trip) { trip ->
                    startActivity(
                        Intent(
                            this,
                            TemporarilyMoveTripActivity::class.java
                        )
                            .putExtra("trip_id", trip.id)
                    )
                }
            }

            true
        }

        // The cast is nullable because the adapter is set only after the first members response
        // arrives.
        binding.btnSelectAll.setOnClickListener {
            val adapter = binding.rvMembers.adapter as TripMembersAdapter?
            notNull(adapter) {
                it.selectAll()
            }
        }

        binding.btnStart.setOnClickListener {
            prepareStartTripRequest()
        }

        // The title is the display name plus an AM or PM suffix. Any amPm value other than TRIP_AM
        // gets the PM label, for example "Route 4 -  PM".
        notNull(trip) {
            binding.toolbar.title = it.displayName + " " + if (it.amPm == Constants.TRIP_AM)
                "-  " + getString(R.string.am)
            else
                "-  " + getString(R.string.pm)
        }

        // The loading overlay stays up until the first getTripMembers callback hides it.
        binding.loadingView.root.visibility = View.VISIBLE
    }

    /**
     * Members are fetched again each time the screen comes back to the foreground, so changes made
     * elsewhere, such as on the temporary move screen, appear here.
     */
    override fun onResume() {
        super.onResume()

        notNull(trip) {
            getTripMembers(it.id)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the location request made by prepareStartTripRequest is handled. An empty
        // grantResults, which is what a cancelled request returns, counts as a rejection, and only
        // the first result is checked.
        if (requestCode == LocationUtils.LOCATION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareStartTripRequest()
            } else {
                Toast
                    .makeText(
                        this,
                        getString(R.string.location_rejected),
                        Toast.LENGTH_LONG
                    )
                    .show()
            }
        }
    }

    // MEMBERS FUNCTIONS

    private fun setupMembersAdapter(members: List<TripMember>?) {
        // On refresh, the existing adapter gets the new list. For AM trips every member is
        // selected again after each update, so deselections made before leaving the screen are
        // lost on return.
        if (binding.rvMembers.adapter != null) {
            val adapter = binding.rvMembers.adapter as TripMembersAdapter?
            adapter?.updateData(members)
            if (trip?.amPm == Constants.TRIP_AM && adapter != null)
                adapter.selectAll()
        } else {
            // The first load creates the adapter, and AM trips start with all members selected.
            val recyclerView = binding.rvMembers
            recyclerView.adapter = TripMembersAdapter(recyclerView.context, members)
            if (trip?.amPm == Constants.TRIP_AM)
                (recyclerView.adapter as TripMembersAdapter).selectAll()
        }

        // The empty-state view is shown only when an adapter exists and reports zero items;
        // otherwise it is hidden.
        val adapter = binding.rvMembers.adapter
        binding.nothingToShowView.root.visibility =
            if (adapter != null && adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    // TRIP FUNCTIONS

    private fun getTripMembers(tripId: Int) {
        // The callback hides the loading overlay on both success and failure. A connection failure
        // shows the connection message, any other error shows a generic one, and the member list
        // is left as it was.
        Api.getTripMembers(this, tripId) { isSuccessful, data, errorType ->

            binding.loadingView.root.visibility = View.GONE

            if (isSuccessful)
                setupMembersAdapter(data)
            else {
                if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE)
                    showDialog(
                        this,
                        getString(R.string.error),
                        getString(R.string.connection_error),
                        null, null,
                        getString(R.string.dismiss),
                        null
                    )
                else
                    showDialog(
                        this,
                        getString(R.string.error),
                        getString(R.string.something_went_wrong),
                        null, null,
                        getString(R.string.dismiss),
                        null
                    )
            }

        }
    }

    /**
     * The checks run in order and stop at the first one that fails: a non-empty selection, then
     * location permission (requested if missing), then a location fix, then GPS enabled.
     */
    private fun prepareStartTripRequest() {
        notNull(trip) { trip ->

            val adapter = binding.rvMembers.adapter as TripMembersAdapter?

            notNull(adapter) { adapter ->

                val selectedMembersIds = adapter.getSelectedMembersIds()

                if (selectedMembersIds.isEmpty()) {
                    Toast.makeText(
                        this,
                        getString(R.string.must_select_students),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    if (Utils.allPermissionsGranted(this, LocationUtils.LOCATION_PERMISSION)) {
                        // A null location still produces a request, with accuracy, latitude and
                        // longitude all sent as 0.0.
                        getLocation(this) { location ->

                            val startTripRequest = StartTripRequest(
                                Utils.getBatteryPercentage(this),
                                GeoPoint(
                                    location?.accuracy?.toDouble() ?: 0.0,
                                    location?.latitude ?: 0.0,
                                    location?.longitude ?: 0.0
                                ),
                                selectedMembersIds,
                                trip.id
                            )

                            // GPS is checked only after the location callback returns. If it is
                            // off, the built request is dropped and OK opens the system location
                            // settings, so the user has to tap start again.
                            if (Utils.isGpsEnabled(this)) {
                                startTrip(startTripRequest)
                            } else {
                                showDialog(
                                    this,
                                    getString(R.string.location_services_off),
                                    getString(R.string.enable_location_services),
                                    getString(R.string.ok),
                                    { _,_ ->
                                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                    },
                                    null, null
                                )
                            }
                        }
                    } else {
                        ActivityCompat.requestPermissions(this, LocationUtils.LOCATION_PERMISSION, LocationUtils.LOCATION_REQUEST_CODE)
                    }
                }

            }
        }
    }

    /**
     * The loading overlay covers the screen while the request runs and is hidden in the callback
     * whatever the outcome.
     */
    fun startTrip(request: StartTripRequest) {
        binding.loadingView.root.visibility = View.VISIBLE

        Api.startTrip(this, request) { isSuccessful, data, errorType ->

            binding.loadingView.root.visibility = View.GONE

            if (isSuccessful) {
                // Locally stored offline locations are cleared only after a successful start,
                // before the active trip screen opens.
                LocalPreferences.clearOfflineLocations(this)
                // ActiveTripActivity receives the same trip JSON plus the response data as
                // "trip_instance_id". This screen then finishes, so Back does not return to member
                // selection.
                startActivity(
                    Intent(this, ActiveTripActivity::class.java)
                        .putExtra("trip", Gson().toJson(trip))
                        .putExtra("trip_instance_id", data as Serializable?)
                )

                finish()
            } else {
                if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE)
                    showDialog(
                        this,
                        getString(R.string.error),
                        getString(R.string.connection_error),
                        null, null,
                        getString(R.string.dismiss),
                        null
                    )
                else {

                    showDialog(
                        this,
                        getString(R.string.error),
                        getString(R.string.something_went_wrong),
                        null, null,
                        getString(R.string.dismiss),
                        null
                    )

                    // Connection failures are not reported. Every other failure sends the request
                    // JSON and the stored tenant id through Api.reportErrorToB12, after the
                    // generic dialog is shown.
                    Api.reportErrorToB12(
                        "Acme Bus Error:\n" +
                                "Failed to start trip:\n" +
                                Gson().toJson(request) + "\n" +
                                "TenantId: " + LocalPreferences.getTenantId(this)
                    )
                }
            }
        }
    }
}
