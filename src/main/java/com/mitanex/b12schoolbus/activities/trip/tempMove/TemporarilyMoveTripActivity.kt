/*
 * Shows a searchable list of every trip except the one passed in, so the user can pick another
 * trip to move a student to temporarily. onCreate reads the original trip id, connects the toolbar
 * search to the adapter's filter, then loads all trips from Api. Once they load, the list is built
 * with a tap handler that starts TemporarilyMoveStudentActivity and passes both trip ids.
 * originalTripId is used both to filter the loaded trips and in the launch extras, and an OK
 * result from the launched screen also closes this one.
 */
package com.mitanex.b12schoolbus.activities.trip.tempMove

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.adapters.tempMove.TempMoveTripsAdapter
import com.mitanex.b12schoolbus.databinding.ActivityTemporarilyMoveTripBinding
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.Trip

class TemporarilyMoveTripActivity : AppCompatActivity()
{
    private lateinit var binding: ActivityTemporarilyMoveTripBinding
    /**
     * Defaults to 0 when the "trip_id" extra is absent; the filter then excludes only trips whose
     * id is 0.
     */
    private var originalTripId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTemporarilyMoveTripBinding.inflate(layoutInflater)
        setContentView(binding.root)

        originalTripId = intent.getIntExtra("trip_id", 0)
        // Assumes the toolbar menu's first item has a SearchView action view; otherwise this cast
        // throws.
        val searchView = binding.toolbar.menu.getItem(0).actionView as SearchView

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The adapter is null until getTrips succeeds, so searches typed before then do
                // nothing.
                val adapter = binding.rvTrips.adapter as TempMoveTripsAdapter?
                adapter?.filter(query)
                // Returning false leaves the submit to SearchView's default handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val adapter = binding.rvTrips.adapter as TempMoveTripsAdapter?
                adapter?.filter(newText)
                return false
            }
        })

        getTrips()
    }

    private fun setupTripsAdapter(trips: List<Trip>){

        val rcView = binding.rvTrips

        val adapter = TempMoveTripsAdapter(rcView.context, trips) { trip ->
            trip.notNull {
                tempMoveStudentResultLauncher.launch(Intent(rcView.context, TemporarilyMoveStudentActivity::class.java)
                    .putExtra("temp_trip_id", it.id)
                    .putExtra("trip_id", originalTripId))
            }
        }

        rcView.adapter = adapter
    }

    private fun getTrips() {

        binding.loadingView.root.visibility = View.VISIBLE

        Api.getAllTrips(this) { success, trips, errorType ->

            binding.loadingView.root.visibility = View.GONE
            if (success) {
                trips.notNull {
                    // Example: with trips 3, 5 and 7 and originalTripId 5, the list shows 3 and 7.
                    val filteredTrips = it.filter { trip -> trip.id != originalTripId }
                    setupTripsAdapter(filteredTrips)
                }
            } else if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                Utils.showDialog(
                        this, getString(R.string.error), getString(R.string.connection_error), null, null, getString(R.string.dismiss), null)
            } else {
                Utils.showDialog(
                        this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.dismiss), null)
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as
     * registerForActivityResult requires; any result other than RESULT_OK keeps this screen open.
     */
    var tempMoveStudentResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        })
}
