/*
 * Loads the members of one trip, lets the user filter and select them, and asks the server to move
 * the selected members into another trip for today only. onCreate reads both trip ids from the
 * intent, wires the toolbar, search box and move button, then calls getTripMembers, which builds
 * the list adapter once the members arrive. The move button passes the selected ids to
 * moveStudents. After a successful move the activity finishes with RESULT_OK, straight away or
 * after the user dismisses the list of members that failed to move. A loading view covers each
 * server call and is hidden in its callback, whatever the outcome.
 */
package com.mitanex.b12schoolbus.activities.trip.tempMove

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.adapters.tempMove.TempMoveStudentsAdapter
import com.mitanex.b12schoolbus.databinding.ActivityTemporarilyMoveStudentBinding
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveRequest
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveResult
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class TemporarilyMoveStudentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTemporarilyMoveStudentBinding
    /**
     * Both ids fall back to 0 when the intent lacks the extra, and nothing here checks for that
     * before they are sent to the server.
     */
    private var fromTripId = 0
    private var toTripId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTemporarilyMoveStudentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Members are loaded from the temporary trip and moved into the current one
        fromTripId = intent.getIntExtra("temp_trip_id", 0)
        toTripId = intent.getIntExtra("trip_id", 0)

        // The cast assumes the toolbar menu's first item has a SearchView action view. Any other
        // first item makes this throw during onCreate.
        val searchView = binding.toolbar.menu.getItem(0).actionView as SearchView

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.btnMove.setOnClickListener {
            (binding.rvMembers.adapter as TempMoveStudentsAdapter?).notNull {
                val ids = it.getSelectedMembersIds()
                if (ids.isNotEmpty()) moveStudents(ids)
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The list is filtered on submit and on every keystroke, so it always matches the
            // typed text. Returning false leaves the SearchView's default handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                (binding.rvMembers.adapter as TempMoveStudentsAdapter?)?.filter(query)
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                (binding.rvMembers.adapter as TempMoveStudentsAdapter?)?.filter(newText)
                return false
            }
        })

        getTripMembers()
    }

    private fun setupMembersAdapter(members: List<TripMember>) {
        binding.rvMembers.adapter = TempMoveStudentsAdapter(binding.rvMembers.context, members)

        // The empty-state view is set right after the adapter, so it shows only when the loaded
        // list has zero members.
        binding.nothingToShowView.root.visibility =
            if (binding.rvMembers.adapter?.itemCount == 0) View.VISIBLE
            else View.GONE
    }

    private fun getTripMembers() {
        binding.loadingView.root.visibility = View.VISIBLE

        // Members are fetched from the source trip, not the destination. If the call succeeds but
        // returns null members, no adapter is set and the button stays inert.
        Api.getTripMembers(this, fromTripId, callback = { success, tripMembers, errorType ->
            binding.loadingView.root.visibility = View.GONE

            if (success) {
                tripMembers.notNull {
                    setupMembersAdapter(it)
                }
            } else if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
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
        })
    }

    private fun moveStudents(selected: List<Int>) {
        binding.loadingView.root.visibility = View.VISIBLE

        // The same date is used as both start and end, so the membership covers only the current
        // day.
        val currentDate = Utils.getDateFromTimestamp(System.currentTimeMillis())
        val requestModel = TemporarilyMoveRequest(
            fromTripId, toTripId, currentDate.orEmpty(), currentDate.orEmpty(), selected
        )

        Api.createTemporaryTripMembership(this, requestModel, callback = { success, failedUsers, errorType ->
            binding.loadingView.root.visibility = View.GONE

            if (success) {
                // A successful call can still report per-member failures. In that case the dialog
                // decides when the activity closes.
                if (failedUsers != null && failedUsers.isNotEmpty()) {
                    showFailedUsersDialog(failedUsers)
                } else {
                    Toast.makeText(this, getString(R.string.done_successfully), Toast.LENGTH_LONG).show()

                    // RESULT_OK tells the activity that started this one that the move went
                    // through.
                    setResult(RESULT_OK)
                    finish()
                }
            } else if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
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
        })
    }

    private fun showFailedUsersDialog(failedUsers: List<TemporarilyMoveResult>) {
        // Only each failed member's userName is shown. The OK button still finishes with
        // RESULT_OK, because the other selected members may have moved.
        val users = failedUsers.mapTo(arrayListOf<String>()) { it.userName }

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.temp_move_error))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                setResult(RESULT_OK)
                finish()
            }
            .setItems(users.toTypedArray(), null)
            .show()
    }

}
