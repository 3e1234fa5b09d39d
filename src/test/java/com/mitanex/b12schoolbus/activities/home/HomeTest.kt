/*
 * Tests the Home screen and gives other tests internal helpers that reach it. startHome stores a
 * phone session, launches Home and waits for its trips and login information. openTrip goes on
 * through a tab's first row to TripActivity, and startTripAtBackend starts a trip with the stored
 * token. rows lays out a RecyclerView so its rows can be read and tapped. The HomeTest cases cover
 * opening a trip, the drawer's call and logout, jumping to a running trip, filtering trips by
 * period tab, the empty view, and the handling of failures.
 */
package com.mitanex.b12schoolbus.activities.home

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.login.CountryActivity
import com.mitanex.b12schoolbus.activities.trip.ActiveTripActivity
import com.mitanex.b12schoolbus.activities.trip.TripActivity
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home as MainActivity starts it (no extras), for the session already stored. */
internal fun launchHome(): HomeActivity = buildActivity(HomeActivity::class.java).setup().get()

/** Logs in at the stand-in, opens Home and waits for its trips and login information. */
internal fun startHome(msisdn: String = "962791111111", tenantId: String = "1"): HomeActivity {
    // The session must be stored before launch, because Home uses the stored session as soon as it
    // is built.
    StubBackend.phoneSession(RuntimeEnvironment.getApplication(), msisdn, tenantId)
    val home = launchHome()
    // Waiting for both values lets callers read rows and the drawer header right away.
    waitFor { home.findViewById<RecyclerView>(R.id.rv_trips).adapter != null &&
        LocalPreferences.getLoginInformation(home) != null }
    return home
}

/** Home -> the trip in the first row of the tab -> the trip screen with its members loaded. */
internal fun openTrip(tab: Int): TripActivity {
    val home = startHome()
    // Tab 0 holds the am trips and tab 1 the pm ones, as the tab tests assert.
    home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
    rows(home.findViewById(R.id.rv_trips))[0].performClick()
    val trip = follow<TripActivity>(home)
    waitFor { trip.findViewById<RecyclerView>(R.id.rv_members).adapter != null }
    return trip
}

/** Starts a trip at the stand-in with the stored session's token; returns the instance id. */
internal fun startTripAtBackend(tripId: Int, studentIds: List<Int>): Int {
    // The list is put into the JSON by its toString, so listOf(1001, 1003) becomes [1001, 1003],
    // which is a valid JSON array.
    StubBackend.call("POST", "/api/services/app/TripAssistant/StartTrip",
        "{\"tripId\":$tripId,\"onboardedStudentsIds\":$studentIds,\"batteryLevel\":80," +
            "\"geoPoint\":{\"Accuracy\":5.0,\"Latitude\":31.99,\"Longitude\":35.85}}",
        mapOf("Authorization" to LocalPreferences.getAccessToken(RuntimeEnvironment.getApplication())!!,
            "Content-Type" to "application/json"))
    // The id is read from the last entry of the instances array in the backend state.
    return StubBackend.state()["instances"].asJsonArray.last().asJsonObject["id"].asInt
}

/** The rows of [list], laid out as on screen. */
internal fun rows(list: RecyclerView): List<View> {
    // A RecyclerView has no child views until it is measured and laid out. A 1080 by 4000 px area
    // gives room for the rows, and only rows that fit inside it are returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map(list::getChildAt)
}

/**
 * Throws if the view has no TextView with this id.
 */
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * The cast fails if the latest dialog is not an androidx AlertDialog.
 */
internal fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

internal fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    // These labels are built the same way as a row's period text, so they can be compared with
    // shown directly.
    private val am = "-  " + app.getString(R.string.am)
    private val pm = "-  " + app.getString(R.string.pm)

    // Gives the period label of each row in the selected tab, in screen order.
    private fun shown(home: HomeActivity) = rows(home.findViewById(R.id.rv_trips)).map { it.text(R.id.txt_period) }

    @Test
    fun tappingATripOfTheTabOpensTheTripScreen() {
        // The backend is reset in each test, because earlier tests add sessions and trip instances
        // that would change what Home shows.
        StubBackend.reset()
        val home = startHome()
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        // single asserts that tab 0 holds exactly one trip for this user.
        val row = rows(home.findViewById(R.id.rv_trips)).single()
        assertEquals("North Route", row.text(R.id.txt_name))
        row.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TripActivity::class.java.name, intent.component?.className)
        // The trip travels as a JSON string in the "trip" extra and is parsed back here to check
        // its id.
        assertEquals(11, Gson().fromJson(intent.getStringExtra("trip"), Trip::class.java).id)
    }

    @Test
    fun drawerShowsTheNameDialsAnOfficerAndLogsOutAfterConfirmation() {
        StubBackend.reset()
        val home = startHome()
        val drawer = home.findViewById<NavigationView>(R.id.navigation_drawer)
        assertEquals("Rana Haddad", drawer.getHeaderView(0).text(R.id.txt_name))
        // This runs the drawer's handler for the item as a tap would.
        drawer.menu.performIdentifierAction(R.id.menu_logistics_officer, 0)
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_call_person))[0].performClick()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The action is ACTION_DIAL, which opens the dialer with the number filled in and places
        // no call.
        assertEquals("tel:+962790000011", dial.dataString)

        drawer.menu.performIdentifierAction(R.id.menu_logout, 0)
        // Logout first asks for confirmation; only the positive button goes on.
        assertEquals(app.getString(R.string.logout_warning), latestDialog().message())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { home.isFinishing }
        assertNull(LocalPreferences.getTenantId(app))
        assertNull(LocalPreferences.getRefreshToken(app))
        assertNull(LocalPreferences.getAccessToken(app))
        assertEquals(CountryActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun aRunningTripOpensTheActiveTripScreen() {
        StubBackend.reset()
        StubBackend.phoneSession(app)
        // The trip is started before Home opens, so Home finds it running and forwards to
        // ActiveTripActivity.
        val instanceId = startTripAtBackend(12, listOf(1001, 1003))
        val home = launchHome()
        // Peeking keeps the intent queued for the read on the next line.
        waitFor { shadowOf(home).peekNextStartedActivity()?.component != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ActiveTripActivity::class.java.name, intent.component?.className)
        assertEquals(12, Gson().fromJson(intent.getStringExtra("trip"), Trip::class.java).id)
        // The instance id must be the one the backend created; 0 is the default when the extra is
        // missing.
        assertEquals(instanceId, intent.getIntExtra("trip_instance_id", 0))
    }

    @Test
    fun eachTabShowsOnlyItsPeriodStartingWithTheClocksOne() {
        StubBackend.reset()
        val beforeNoon = Utils.isBeforeNoon()
        val home = startHome()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        // The tab is checked only if noon did not pass while Home loaded, since either tab could
        // be right at that moment.
        if (beforeNoon == Utils.isBeforeNoon()) assertEquals(if (beforeNoon) 0 else 1, tabs.selectedTabPosition)
        // The selected tab must show one trip of its own period only.
        assertEquals(listOf(if (tabs.selectedTabPosition == 0) am else pm), shown(home))
        tabs.getTabAt(0)!!.select()
        assertEquals(listOf(am), shown(home))
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf(pm), shown(home))
    }

    @Test
    fun aTabWithoutTripsShowsTheEmptyView() {
        StubBackend.reset()
        // This second user in tenant 2 has no am trip and one pm trip.
        val home = startHome("966501234567", "2")
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        val empty = home.findViewById<View>(R.id.nothingToShowView)
        tabs.getTabAt(0)!!.select()
        assertEquals(emptyList<String>(), shown(home))
        // The empty view shows only while the selected tab has no rows.
        assertEquals(View.VISIBLE, empty.visibility)
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf(pm), shown(home))
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun connectionAndBackendFailuresShowTheirMessageAndOnlyTheBackendOneIsReported() {
        StubBackend.reset()
        StubBackend.phoneSession(app)
        // Status 0 pairs with the connection-error message and is armed for five calls. Status 500
        // pairs with the generic message and is armed for one call.
        for ((status, message) in listOf(0 to R.string.connection_error, 500 to R.string.something_went_wrong)) {
            StubBackend.fail("/api/services/app/TripAssistant/GetAssistantTrips", if (status == 0) 5 else 1, status)
            // A new dialog is detected by identity against the one shown before this launch.
            val before = ShadowDialog.getLatestDialog()
            launchHome()
            waitFor { ShadowDialog.getLatestDialog() !== before }
            assertEquals(app.getString(message), latestDialog().message())
        }
        // After the first report arrives, waiting another 500 ms gives any second report time to
        // show. single then proves that only one failure was reported.
        waitFor { StubBackend.state()["reports"].asJsonArray.size() > 0 }
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        val report = StubBackend.state()["reports"].asJsonArray.single().asJsonObject["text"].asString
        // The report must name the failed call and the tenant of the stored session.
        assertTrue(report, report.contains("Failed to get assistant trips") && report.contains("TenantId: 1"))
    }
}
