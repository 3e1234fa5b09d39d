/*
 * Shows a map for one trip member, keeps a bus marker at the device's latest position, and lets
 * the user save that position as the member's address. The member arrives as JSON in the launching
 * intent. Positions come from two sources, a one-off LocationUtils lookup and a local broadcast
 * receiver, and both write into the currentLocation LiveData. Its observer creates the marker on
 * the first position and moves it on later ones. Both sources start only in onMapReady, so mMap is
 * set before the observer uses it. captureAddress sends the last known position through Api and
 * closes the screen on success.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.databinding.ActivityMapBinding
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions
import com.mitanex.b12schoolbus.main.helpers.LocationUtils
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.CaptureAddressRequest
import com.mitanex.b12schoolbus.models.trip.GeoPoint
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MapActivity : AppCompatActivity(), OnMapReadyCallback {

    lateinit var binding: ActivityMapBinding

    /**
     * Stays null until the first position is observed, and the observer uses that to choose
     * between adding the marker and moving it.
     */
    private var busMarker: Marker? = null
    private lateinit var mMap: GoogleMap
    private var tripMember: TripMember? = null
    private lateinit var foregroundBroadcastReceiver: ForegroundBroadcastReceiver

    /**
     * Observed with the activity as lifecycle owner, so values reach the observer only while the
     * activity is at least started.
     */
    val currentLocation = MutableLiveData<Location>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        foregroundBroadcastReceiver = ForegroundBroadcastReceiver()

        // If the "trip_member" extra is missing, Gson returns null here, and the later null checks
        // on tripMember skip their work.
        tripMember = Gson().fromJson(
            intent.getStringExtra("trip_member"),
            object : TypeToken<TripMember>() {}.type
        )

        binding.toolbar.title = tripMember?.userFullName
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Only a hasAddress of exactly true gives the change label, so a null member or flag shows
        // the set label.
        binding.btnSetLocation.text = getString(
            if (tripMember?.hasAddress == true) R.string.change_location else R.string.set_location
        )
        binding.btnSetLocation.setOnClickListener { captureAddress() }

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The first position adds the marker and moves the camera to zoom 18, while later
        // positions only move the marker, so the camera does not follow the bus.
        currentLocation.observe(this) {
            if (busMarker == null) {
                busMarker = mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(it.latitude, it.longitude))
                        .icon(Utils.bitmapDescriptorFromVector(this, R.drawable.ic_bus_marker))
                        .title(getString(R.string.current_location))
                )
                mMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 18f)
                )
            } else {
                busMarker!!.position = LatLng(it.latitude, it.longitude)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in onMapReady.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(foregroundBroadcastReceiver)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Registering here rather than in onCreate means mMap is already assigned when a broadcast
        // position reaches the observer.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            foregroundBroadcastReceiver,
            IntentFilter("action.FOREGROUND_ONLY_LOCATION_BROADCAST")
        )

        LocationUtils.getLocation(this) {
            Extensions.notNull(it) {
                currentLocation.value = it
            }
        }

        Extensions.notNull(tripMember?.geoPoint) {
            // A zero latitude or longitude counts as no saved home, so a point such as (0.0, 31.2)
            // draws no home marker.
            if (it.latitude != 0.0 && it.longitude != 0.0) {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(it.latitude, it.longitude))
                        .icon(Utils.bitmapDescriptorFromVector(this, R.drawable.ic_home_marker))
                        .title(getString(R.string.home_location))
                )
            }
        }
    }

    private fun captureAddress() {
        // Nothing is sent and no message is shown when either the member or the current position
        // is missing. GeoPoint takes the accuracy first, then latitude and longitude.
        Extensions.notNull(tripMember) { member ->
            Extensions.notNull(currentLocation.value) { location ->
                val requestBody = CaptureAddressRequest(
                    member.userId,
                    member.tripId,
                    GeoPoint(location.accuracy.toDouble(), location.latitude, location.longitude)
                )
                // Shown before the request and hidden at the start of the callback, so it is
                // cleared for both success and failure.
                binding.loadingView.root.visibility = View.VISIBLE
                Api.captureAddress(this, requestBody) { success, response, errorType ->
                    binding.loadingView.root.visibility = View.GONE
                    if (success) {
                        Toast.makeText(this, getString(R.string.done_successfully), Toast.LENGTH_LONG)
                            .show()
                        // When the response lists other trip memberships, the serialized response
                        // and newAddressId are passed on. finish runs in both cases, so this
                        // screen is removed from the back stack.
                        if (!response?.tripMemberships.isNullOrEmpty()) {
                            startActivity(
                                Intent(this, CaptureAddressManyTripActivity::class.java)
                                    .putExtra("capture_address_result", Gson().toJson(response))
                                    .putExtra("new_address_id", response?.newAddressId)
                            )
                        }
                        finish()
                    } else when (errorType) {
                        // Only connection failures get their own message. Every other error type,
                        // including null, gets the generic one.
                        Api.Companion.ErrorType.CONNECTION_FAILURE -> {
                            Utils.showDialog(
                                this,
                                getString(R.string.error),
                                getString(R.string.connection_error),
                                null,
                                null,
                                getString(R.string.dismiss),
                                null
                            )
                        }
                        else -> {
                            Utils.showDialog(
                                this,
                                getString(R.string.error),
                                getString(R.string.something_went_wrong),
                                null,
                                null,
                                getString(R.string.dismiss),
                                null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared inner so it can write to the enclosing activity's currentLocation.
     */
    private inner class ForegroundBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Intents without a Location under "extra.LOCATION" are ignored and leave the last
            // position unchanged.
            val location = intent.getParcelableExtra<Location>("extra.LOCATION")
            if (location != null) {
                currentLocation.value = location
            }
        }
    }
}
