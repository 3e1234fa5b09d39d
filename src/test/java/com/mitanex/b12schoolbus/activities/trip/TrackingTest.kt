/*
 * Robolectric test for location tracking during a trip, plus helpers shared by all the trip tests.
 * activeTrip prepares a phone session, location permission, battery level and saved login
 * information. It starts a trip through Api, fetches the running trip and opens ActiveTripActivity
 * for it. row, chooseFromMenu and confirmLatestDialog tap through the screen as a user would. The
 * test runs the location service the screen started. It sends one fix that reaches the stub and
 * one that fails and is queued. Ending the trip must then deliver the queued fix and empty the
 * queue.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.google.gson.Gson
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.buildService
import com.mitanex.b12schoolbus.fix
import com.mitanex.b12schoolbus.main.ForegroundLocationService
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.models.trip.ActiveTrip
import com.mitanex.b12schoolbus.models.trip.GeoPoint
import com.mitanex.b12schoolbus.models.trip.StartTripRequest
import com.mitanex.b12schoolbus.setBattery
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts [tripId] at the stand-in for [students] and opens the running trip as HomeActivity does. */
internal fun activeTrip(tripId: Int = 11, students: List<Int> = listOf(1001, 1002, 1003),
                        msisdn: String = "962791111111", tenantId: String = "1"): ActiveTripActivity {
    val app = RuntimeEnvironment.getApplication()
    StubBackend.reset()
    StubBackend.phoneSession(app, msisdn, tenantId)
    // Fine location permission is granted before the screen opens, so the trip screen can use
    // location.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    setBattery(app, 80)
    // The screen reads the saved login information, so the wait below covers this call as well as
    // the trip start.
    Api.getLoginInformation(app) { _, info -> LocalPreferences.saveLoginInformation(app, info!!) }
    var started: Int? = null
    Api.startTrip(app, StartTripRequest(90, GeoPoint(5.0, 31.99, 35.84), students, tripId)) { _, id, _ -> started = id }
    waitFor { started != null && LocalPreferences.getLoginInformation(app) != null }
    var running: ActiveTrip? = null
    // The running trip is fetched the same way HomeActivity does, and its trip and instance id are
    // passed as the screen's extras.
    Api.getActiveTrip(app) { _, trip, _ -> running = trip }
    waitFor { running != null }
    val intent = Intent(app, ActiveTripActivity::class.java)
        .putExtra("trip", Gson().toJson(running!!.trip)).putExtra("trip_instance_id", running!!.tripInstanceId)
    val activity = buildActivity(ActiveTripActivity::class.java, intent).setup().get()
    // The wait lasts until every student has a laid-out row, so row() and the member tests can
    // find them.
    waitFor { activity.binding.rvMembers.childCount == students.size }
    return activity
}

internal fun ActiveTripActivity.row(name: String): View =
    binding.rvMembers.children.first { it.findViewById<TextView>(R.id.txt_name).text == name }

/** Opens the row's menu and taps the item [itemId], as a user does. */
internal fun chooseFromMenu(row: View, itemId: Int) {
    row.findViewById<View>(R.id.btn_more).performClick()
    // The popup menu appears asynchronously after the more button is clicked.
    waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    // first fails the test if the menu lacks the item, for example when the screen hides it for
    // this member.
    val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
    // The click passes the adapter's view, position and id, as a tap on that row would.
    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
}

internal fun confirmLatestDialog() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

@RunWith(RobolectricTestRunner::class)
class TrackingTest : AppTest() {
    @Test
    fun fixesReachTheTrackingHostAndAFailedOneIsSentWithEndTrip() {
        val active = activeTrip()
        // The service the trip screen started is built from that intent and given a start command,
        // as the system would start it.
        val service = buildService(ForegroundLocationService::class.java,
            shadowOf(active.application).nextStartedService).create().startCommand(0, 1).get()
        val locations = shadowOf(service.getSystemService(LocationManager::class.java))
        locations.simulateLocation(fix(31.9901, 35.8502, 0))
        // The first fix reaches the stub's fixes list.
        waitFor { StubBackend.state()["fixes"].asJsonArray.size() == 1 }
        // The next call to the polygon-check endpoint fails once, so the second fix is stored
        // offline instead.
        StubBackend.fail("/events/check_point_for_polygons", 1)
        locations.simulateLocation(fix(31.9911, 35.8512, 1))
        // The failed fix waits in local storage as the single offline location.
        waitFor { LocalPreferences.getAllOfflineLocations(active)?.size == 1 }

        active.binding.btnEnd.performClick()
        confirmLatestDialog()
        waitFor { active.isFinishing }
        val state = StubBackend.state()
        // The fixes list still holds only the first fix; the second never reached that endpoint.
        assertEquals(31.9901, state["fixes"].asJsonArray.single().asJsonObject["latitude"].asDouble, 1e-9)
        val queued = state["instances"].asJsonArray[0].asJsonObject["offlineLocations"].asJsonArray.single()
        // The queued fix arrives with the trip instance as its offlineLocations when the trip
        // ends.
        assertEquals(31.9911, queued.asJsonObject["location"].asJsonObject["latitude"].asDouble, 1e-9)
        // After the trip ends, the offline queue reads as null rather than as an empty list.
        assertEquals(null, LocalPreferences.getAllOfflineLocations(active))
    }
}
