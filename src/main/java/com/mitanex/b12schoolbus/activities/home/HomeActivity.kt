/*
 * Runs the home screen for a trip assistant: a list of trips split into AM and PM tabs, plus a
 * side drawer for calling logistics officers and logging out. onCreate wires pull-to-refresh and
 * the tabs, picks the tab by time of day, asks for location permission and then starts three
 * independent API calls. The login call saves the user's data and then builds the drawer. The
 * trips call fills or refreshes the list adapter. The active-trip call either jumps straight to
 * the running trip or, when none exists, checks for a Play update. selectedAmPm is shared between
 * the tab listener and tabSelectionChanged, which filters the adapter and toggles the empty-state
 * view.
 */
package com.mitanex.b12schoolbus.activities.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.activities.login.CountryActivity
import com.mitanex.b12schoolbus.activities.trip.ActiveTripActivity
import com.mitanex.b12schoolbus.activities.trip.TripActivity
import com.mitanex.b12schoolbus.adapters.call.CallLogisticsOfficerAdapter
import com.mitanex.b12schoolbus.adapters.trip.AssistantTripsAdapter
import com.mitanex.b12schoolbus.databinding.ActivityHomeBinding
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.main.helpers.LocationUtils
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.models.user.LoginInformation
import com.mitanex.b12schoolbus.models.user.LogisticOfficer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson

class HomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHomeBinding

    /**
     * Starts as TRIP_AM to match tab 0. Selecting a tab that is already selected goes to
     * onTabReselected, which is empty, so this value is not set by the listener in that case.
     */
    var selectedAmPm = Constants.TRIP_AM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.pullRefresh.setOnRefreshListener {
            getAssistantTrips()
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only positions 0 and 1 change the filter; any other position leaves selectedAmPm
                // as it was.
                notNull(tab?.position) {
                    if (it == 0) {
                        selectedAmPm = Constants.TRIP_AM
                        tabSelectionChanged()
                    } else if (it == 1) {
                        selectedAmPm = Constants.TRIP_PM
                        tabSelectionChanged()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })

        // This runs before any trips are loaded, so tabSelectionChanged may see a null adapter; it
        // then hides the empty view instead of showing it.
        if (Utils.isBeforeNoon())
            binding.tabLayout.getTabAt(0)?.select()
        else binding.tabLayout.getTabAt(1)?.select()

        binding.toolbar.setNavigationOnClickListener {
            binding.drawerLayout.openDrawer(binding.navigationDrawer)
        }

        // Hidden again only in the trips callback, whether that call succeeds or fails.
        binding.loadingView.root.visibility = View.VISIBLE

        checkLocationPermission()

        getLoginInformation()

        getAssistantTrips()

        // The three calls are not chained, so their callbacks can arrive in any order.
        getActiveTrip()
    }

    private fun setupNavigationDrawer() {
        // Read back from preferences, so this must run after getLoginInformation has saved the
        // data.
        val loginInfo = LocalPreferences.getLoginInformation(this)
        val headerView = binding.navigationDrawer.getHeaderView(0)
        headerView.findViewById<TextView>(R.id.txt_name).text = loginInfo?.tripAssistantFullName

        binding.navigationDrawer.setNavigationItemSelectedListener {
            binding.drawerLayout.closeDrawer(binding.navigationDrawer)

            when (it.itemId) {
                R.id.menu_logistics_officer -> {
                    showLogisticsOfficersSheet(loginInfo)
                }
                R.id.menu_logout -> {
                    Utils.showDialog(
                        this,
                        getString(R.string.warning),
                        getString(R.string.logout_warning),
                        getString(R.string.yes),
                        { _, _ ->
                            LocalPreferences.clearSharedPreferences(this)
                            startActivity(Intent(this, CountryActivity::class.java))
                            // finishAffinity closes every activity in this task, so Back from the
                            // country screen cannot return to a logged-in home screen.
                            finishAffinity()
                        },
                        getString(R.string.cancel),
                        null
                    )
                }
            }

            // Returning true marks the item as handled for every menu id, including ids that match
            // neither branch.
            true
        }

        binding.txtAppVersion.text = "V 5.3.4"
    }

    private fun tabSelectionChanged() {
        // The adapter is null until the first successful trips response. In that case filtering is
        // skipped and the empty view stays hidden.
        val adapter = binding.rvTrips.adapter as AssistantTripsAdapter?
        adapter?.filter(selectedAmPm)

        binding.nothingToShowView.root.visibility =
            if (adapter != null && adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun showLogisticsOfficersSheet(loginInfo: LoginInformation?) {
        val officers = loginInfo?.logisticOfficers
        // Null and empty officer lists are treated alike: a toast is shown and no sheet is opened.
        if (officers == null || officers.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_numbers_error), Toast.LENGTH_LONG).show()
        } else {
            val sheet = BottomSheetDialog(this)
            sheet.setContentView(R.layout.bottom_sheet_call_layout)
            sheet.setCanceledOnTouchOutside(true)

            val rvCall = sheet.findViewById<RecyclerView>(R.id.rv_call_person)
            if (rvCall != null) {
                val onClick = { officer: LogisticOfficer? ->
                    notNull(officer?.phonenumber) {
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        // Numbers are always dialled in international form. For example, "123"
                        // becomes "tel:+123", while "+123" is used unchanged. ACTION_DIAL only
                        // opens the dialer and does not place the call.
                        if (it.startsWith("+"))
                            callIntent.data = Uri.parse("tel:$it")
                        else
                            callIntent.data = Uri.parse("tel:+$it")

                        rvCall.context.startActivity(callIntent)
                    }
                }
                rvCall.adapter = CallLogisticsOfficerAdapter(officers, onClick)
            }

            sheet.show()
        }
    }

    private fun setupTripsAdapter(trips: List<Trip>?) {
        // A refresh reuses the existing adapter and replaces its data, so the click handler and
        // scroll view are built only once.
        if (binding.rvTrips.adapter != null) {
            val adapter = binding.rvTrips.adapter as AssistantTripsAdapter?
            adapter?.updateData(trips)
        } else {
            val rvT = binding.rvTrips
            val adapter = AssistantTripsAdapter(
                rvT.context,
                trips,
                {
                    notNull(it) {
                        // The tapped trip is passed as a JSON string under "trip", which the
                        // receiving screen must parse back.
                        startActivity(
                            Intent(rvT.context, TripActivity::class.java)
                                .putExtra("trip", Gson().toJson(it))
                        )
                    }
                }
            )

            binding.rvTrips.adapter = adapter
        }

        // New data must be filtered again for the current AM/PM tab, and the empty view updated to
        // match.
        tabSelectionChanged()
    }

    private fun getAssistantTrips() {
        Api.getAssistantTrips(this) { success, trips, type ->

            binding.loadingView.root.visibility = View.GONE
            binding.pullRefresh.isRefreshing = false

            // On failure the old list stays on screen; only a dialog is shown.
            if (success)
                setupTripsAdapter(trips)
            else when (type) {

                // Connection failures only show a dialog. Every other error type also sends a
                // report that includes the tenant id.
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

                    Api.reportErrorToB12("B12 Bus Error:\nFailed to get assistant trips:\nTenantId: ${LocalPreferences.getTenantId(this)}")
                }
            }

        }
    }

    private fun getActiveTrip() {
        Api.getActiveTrip(this) { success, activeTrip, type ->

            if (success) {
                // A successful response with a null trip means no trip is in progress. Only then
                // is the update check run, so an update prompt never appears on the way into a
                // running trip.
                if (activeTrip != null)
                    startActivity(
                        Intent(this, ActiveTripActivity::class.java)
                            .putExtra("trip", Gson().toJson(activeTrip.trip))
                            .putExtra("trip_instance_id", activeTrip.tripInstanceId)
                    )
                else checkForUpdates()
            } else when (type) {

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

                    Api.reportErrorToB12("B12 Bus Error:\nFailed to get active trips:\nTenantId: ${LocalPreferences.getTenantId(this)}")
                }

            }
        }
    }

    private fun getLoginInformation() {
        // Failures are ignored here. The drawer is then never set up, and its header and menu
        // listener stay unset.
        Api.getLoginInformation(this) { success, login ->
            if (success) {
                notNull(login) {
                    LocalPreferences.saveLoginInformation(this, it)

                    setupNavigationDrawer()
                }
            }
        }
    }

    private fun checkForUpdates() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    appUpdateManager.startUpdateFlowForResult(
                        // Pass the info returned by 'getAppUpdateInfo()'.
                        appUpdateInfo,
                        // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                        AppUpdateType.IMMEDIATE,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        UPDATE_REQUEST_CODE
                    )
                }
        }
    }

    private fun checkLocationPermission() {
        // Requests the permissions only when at least one in LOCATION_PERMISSION is not yet
        // granted; the user's answer arrives under LOCATION_REQUEST_CODE.
        if (!Utils.allPermissionsGranted(this, LocationUtils.LOCATION_PERMISSION))
            ActivityCompat.requestPermissions(
                this,
                LocationUtils.LOCATION_PERMISSION,
                LocationUtils.LOCATION_REQUEST_CODE
            )
    }

    companion object {
        private const val UPDATE_REQUEST_CODE = 111
    }
}
