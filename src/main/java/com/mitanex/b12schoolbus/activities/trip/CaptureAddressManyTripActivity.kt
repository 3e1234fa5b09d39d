/*
 * Lists the trip memberships from a JSON intent extra and submits the request that the list
 * adapter builds to Api.captureAddressManyTrips. onCreate parses the extra into result and reads
 * newAddressId, then passes both to CaptureAddressUserAdapter. The set-location button asks that
 * adapter for the request, so the adapter holds whatever the user chose. captureAddressManyTrips
 * shows a loading view during the call, closes the screen on success and otherwise shows an error
 * dialog chosen by the failure type.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.adapters.address.CaptureAddressUserAdapter
import com.mitanex.b12schoolbus.databinding.ActivityCaptureAddressManyTripBinding
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.CaptureAddressManyTripsRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressResult
import com.mitanex.b12schoolbus.models.trip.TripMembership
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CaptureAddressManyTripActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCaptureAddressManyTripBinding

    private var result: CaptureAddressResult? = null

    /**
     * Defaults to 0 when the intent has no "new_address_id" extra; it must be read before
     * setupMembersAdapter runs, because the adapter receives it at construction.
     */
    private var newAddressId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaptureAddressManyTripBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val resultJson = intent.getStringExtra("capture_address_result")
        // Gson returns null for a null JSON string, so a missing extra leaves result null and the
        // adapter is given a null membership list.
        result = Gson().fromJson<CaptureAddressResult>(resultJson, object : TypeToken<CaptureAddressResult>() {}.type)
        newAddressId = intent.getIntExtra("new_address_id", 0)

        setupMembersAdapter(result?.tripMemberships)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnCancel.setOnClickListener { finish() }
        binding.btnSetLocation.setOnClickListener {
            // The nullable cast yields null instead of throwing when no adapter is set; nothing is
            // sent if either the adapter or the request it builds is null.
            val adapter = binding.rvUsers.adapter as CaptureAddressUserAdapter?
            Extensions.notNull(adapter) { adapter ->
                Extensions.notNull(adapter.getCaptureAddressManyTripsRequest()) { request ->
                    captureAddressManyTrips(request)
                }
            }
        }
    }

    private fun setupMembersAdapter(data: List<TripMembership>?) {
        binding.rvUsers.adapter = CaptureAddressUserAdapter(data, newAddressId)
    }

    private fun captureAddressManyTrips(request: CaptureAddressManyTripsRequest) {
        // Hidden again as the first step of the callback, so it clears on both success and
        // failure.
        binding.loadingView.root.visibility = View.VISIBLE
        Api.captureAddressManyTrips(this, request) { success, errorType ->
            binding.loadingView.root.visibility = View.GONE
            if (success) {
                Toast.makeText(
                    this,
                    getString(R.string.done_successfully),
                    Toast.LENGTH_LONG
                ).show()
                finish()
            } else {
                // Only a connection failure gets the connection-error message; every other error
                // type falls through to the generic message.
                if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                    Utils.showDialog(
                        this,
                        getString(R.string.error),
                        getString(R.string.connection_error),
                        null, null,
                        getString(R.string.dismiss),
                        null
                    )
                } else {
                    Utils.showDialog(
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
    }
}
