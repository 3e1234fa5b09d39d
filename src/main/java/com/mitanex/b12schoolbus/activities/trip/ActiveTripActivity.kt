/*
 * Shows a trip in progress, passed in as JSON, keeps the foreground location service running and
 * forwards each location fix it broadcasts to the server. onCreate decodes the trip, starts the
 * service and registers a local receiver. onResume reloads the trip's members into the list. The
 * end button asks for confirmation, then posts the final position, battery level and stored
 * offline locations. Failed location uploads are saved locally, and this screen clears them only
 * after the trip ends successfully.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.adapters.tripMember.ActiveTripMembersAdapter
import com.mitanex.b12schoolbus.databinding.ActivityActiveTripBinding
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.ForegroundLocationService
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.main.helpers.LocationUtils
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.EndTripRequest
import com.mitanex.b12schoolbus.models.trip.GeoPoint
import com.mitanex.b12schoolbus.models.trip.GeoPointRequest
import com.mitanex.b12schoolbus.models.trip.OfflineLocation
import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ActiveTripActivity : AppCompatActivity() {

    lateinit var binding: ActivityActiveTripBinding
    var trip: Trip? = null
    /**
     * Because getIntExtra is given 0 as its default, this is never null after onCreate, which the
     * !! in onResume and setupMembersAdapter rely on.
     */
    var tripInstanceId: Int? = null
    private lateinit var foregroundBroadcastReceiver: ForegroundBroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActiveTripBinding.inflate(layoutInflater)
        setContentView(binding.root)

        foregroundBroadcastReceiver = ForegroundBroadcastReceiver()
        val tripString = intent.getStringExtra("trip")
        // Gson yields null when the extra is absent, leaving trip null.
        trip = Gson().fromJson(tripString, object : TypeToken<Trip>() {}.type)
        tripInstanceId = intent.getIntExtra("trip_instance_id", 0)

        binding.btnEnd.setOnClickListener {
            Utils.showDialog(this,
                getString(R.string.warning),
                getString(R.string.end_trip_warning),
                getString(R.string.yes), { _, _ ->
                    endTrip()
                },
                getString(R.string.cancel), null)
        }

        // Runs only when a trip was decoded; otherwise no service is started, no receiver is
        // registered and no location is sent.
        trip.notNull {
            var driverAmPmSubtitle = ""
            // Any amPm other than TRIP_AM is shown as PM, so the title reads as the display name,
            // then "-  ", then the am or pm string.
            if (it.amPm == Constants.TRIP_AM) {
                driverAmPmSubtitle = "-  ${getString(R.string.am)}"
            } else {
                driverAmPmSubtitle = "-  ${getString(R.string.pm)}"
            }

            binding.toolbar.title = "${it.displayName} $driverAmPmSubtitle"
            Intent(this, ForegroundLocationService::class.java).also { intent ->
                ContextCompat.startForegroundService(this, intent)
            }
            // The action must match the one the service broadcasts on; onDestroy removes this
            // registration.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                foregroundBroadcastReceiver,
                IntentFilter("action.FOREGROUND_ONLY_LOCATION_BROADCAST")
            )
            // Stays visible until the getActiveTripMembers callback started from onResume hides
            // it.
            binding.loadingView.root.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            foregroundBroadcastReceiver
        )
    }

    /**
     * Back is swallowed, so the screen closes only through endTrip's finish on success.
     */
    override fun onBackPressed() {
        // Don't go back
    }

    override fun onResume() {
        super.onResume()
        trip.notNull {
            // Called on every resume, so the list refreshes whenever the screen returns to the
            // front.
            getActiveTripMembers(tripInstanceId!!, it.id)
        }
    }

    /**
     * An inner class, so it can read the activity's trip and tripInstanceId.
     */
    inner class ForegroundBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val location = intent.getParcelableExtra<Location?>(
                "extra.LOCATION"
            )

            if (location != null) {
                // Uploads only when both a tenant id and a trip id exist; otherwise the fix is
                // dropped without being stored.
                LocalPreferences.getTenantId(context).notNull { tenantId ->
                    trip?.id.notNull { tripId ->
                        Api.sendLocationToServer(GeoPointRequest(location.latitude, location.longitude, tripInstanceId.toString(), tripId.toString(), tenantId)) {
                            if (!it) {
                                // A false result means the upload failed, so the fix is kept with
                                // its accuracy, current time and instance id for endTrip to send
                                // in one batch.
                                LocalPreferences.saveOfflineLocation(context, OfflineLocation(com.mitanex.b12schoolbus.models.trip.Location(location.accuracy.toDouble(), location.latitude, location.longitude), Utils.getDateTimeFromTimestamp(System.currentTimeMillis()), tripInstanceId))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupMembersAdapter(members: List<TripMember>?) {
        // Later resumes only swap the data in the existing adapter; the first load builds it with
        // the trip's amPm and instance id, which needs trip to be non-null.
        if (binding.rvMembers.adapter != null) {
            (binding.rvMembers.adapter as ActiveTripMembersAdapter?)?.updateData(members)
        } else {
            val membersMutableList: MutableList<TripMember>? = members?.toMutableList()
            binding.rvMembers.adapter = ActiveTripMembersAdapter(this, membersMutableList, trip!!.amPm, tripInstanceId!!)
        }
    }

    private fun endTrip() {
        tripInstanceId.notNull { instanceId ->
            LocationUtils.getLocation(this) {
                binding.loadingView.root.visibility = View.VISIBLE

                // When no location is available, each field falls back to 0.0, so the request is
                // still sent with a point at 0,0 and accuracy 0.
                val geoPoint: GeoPoint = GeoPoint(it?.accuracy?.toDouble() ?: 0.0, it?.latitude ?: 0.0, it?.longitude ?: 0.0)
                // Attaches every offline location the receiver saved, so the server gets them even
                // if their live uploads failed.
                val request = EndTripRequest(Utils.getBatteryPercentage(this), geoPoint, LocalPreferences.getAllOfflineLocations(this), instanceId)

                Api.endTrip(this, request) { success, errorType ->
                    binding.loadingView.root.visibility = View.GONE

                    // Stored locations are cleared only once the server has accepted them, so a
                    // failed end keeps them for the next attempt. Stopping the service stops
                    // further broadcasts.
                    if (success) {
                        LocalPreferences.clearOfflineLocations(this)
                        stopService(Intent(this, ForegroundLocationService::class.java))
                        finish()
                    } else if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                        Utils.showDialog(this,
                            getString(R.string.error),
                            getString(R.string.connection_error),
                            null, null,
                            getString(R.string.dismiss), null)
                    } else {
                        Utils.showDialog(this,
                            getString(R.string.error),
                            getString(R.string.something_went_wrong),
                            null, null,
                            getString(R.string.dismiss), null)

                        Api.reportErrorToB12("B12 Bus Error:\n" +
                            "Failed to end trip:\n" +
                            Gson().toJson(request) + "\n" +
                            "TenantId: ${LocalPreferences.getTenantId(this)}")
                    }
                }
            }
        }
    }

    private fun getActiveTripMembers(tripInstanceId: Int, tripId: Int) {
        // The loading view is hidden whatever the outcome; on failure the list keeps whatever it
        // showed before.
        Api.getActiveTripMembers(this, tripInstanceId, tripId) { success, members, type ->
            binding.loadingView.root.visibility = View.GONE

            if (success) {
                setupMembersAdapter(members)
            } else if (type == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                Utils.showDialog(this,
                    getString(R.string.error),
                    getString(R.string.connection_error),
                    null, null,
                    getString(R.string.dismiss), null)
            } else {
                Utils.showDialog(this,
                    getString(R.string.error),
                    getString(R.string.something_went_wrong),
                    null, null,
                    getString(R.string.dismiss), null)
            }
        }
    }
}
