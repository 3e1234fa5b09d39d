/*
 * Drives the trip screen under Robolectric against StubBackend: each test resets the backend,
 * opens a trip screen with openTrip and reads the member rows of rv_members. The start test first
 * grants location permission, sets the battery to 64 and simulates a GPS fix. It then checks the
 * instance StubBackend recorded and the ActiveTripActivity intent. The other tests check which
 * members can never be selected and what pressing Start with no selection does.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.home.openTrip
import com.mitanex.b12schoolbus.activities.home.rows
import com.mitanex.b12schoolbus.activities.home.text
import com.mitanex.b12schoolbus.adapters.tripMember.TripMembersAdapter
import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.setBattery
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TripTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Member rows of the trip screen, read through the rows helper of the home tests in the order
     * the assertions index them.
     */
    private fun members(trip: TripActivity) = rows(trip.findViewById(R.id.rv_members))

    @Test
    fun startsTheTripWithLocationBatteryAndTheSelectedStudents() {
        StubBackend.reset()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        setBattery(app, 64)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix carries a current time and an elapsed-realtime stamp along with its coordinates,
        // which must come back in startPoint to within 1e-9.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.995; longitude = 35.845; accuracy = 7f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = 1_000_000_000L
        })
        val trip = openTrip(1)
        val rows = members(trip)
        assertEquals(listOf("Lina Saleh", "Yousef Nasser", "Maya Odeh", "Karim Haddad"),
            rows.map { it.text(R.id.checkbox) })
        // Row 1 is shown as moved to another trip, so Select All and Start must leave that member
        // out: four rows are listed, but userIds below holds three ids.
        assertEquals(app.getString(R.string.student_temp_moved_to_another_trip), rows[1].text(R.id.txt_status))
        trip.findViewById<View>(R.id.btn_selectAll).performClick()
        trip.findViewById<View>(R.id.btn_start).performClick()
        // The next activity starts asynchronously, so the test polls for it before reading the
        // recorded instance from the backend state.
        waitFor { shadowOf(trip).peekNextStartedActivity() != null }

        val instance = StubBackend.state()["instances"].asJsonArray.single().asJsonObject
        assertEquals(12, instance["tripId"].asInt)
        assertEquals(listOf(1001, 1003, 1004), instance["userIds"].asJsonArray.map { it.asInt })
        assertEquals(64, instance["batteryLevel"].asInt)
        assertEquals(31.995, instance["startPoint"].asJsonObject["latitude"].asDouble, 1e-9)
        assertEquals(35.845, instance["startPoint"].asJsonObject["longitude"].asDouble, 1e-9)
        val intent = shadowOf(trip).nextStartedActivity
        assertEquals(ActiveTripActivity::class.java.name, intent.component?.className)
        // The started screen gets both the new instance id and the trip itself as Gson JSON, whose
        // id must be 12, the instance's tripId.
        assertEquals(instance["id"].asInt, intent.getIntExtra("trip_instance_id", 0))
        assertEquals(12, Gson().fromJson(intent.getStringExtra("trip"), Trip::class.java).id)
        assertTrue(trip.isFinishing)
    }

    @Test
    fun absentAndMovedAwayMembersCannotBeSelected() {
        // Runs once per blocked case: Karim Haddad absent on tab 0 and Yousef Nasser moved away on
        // tab 1. The backend is reset each round so the cases share no state.
        for ((tab, blocked, status) in listOf(Triple(0, "Karim Haddad", R.string.student_absent),
                Triple(1, "Yousef Nasser", R.string.student_temp_moved_to_another_trip))) {
            StubBackend.reset()
            val trip = openTrip(tab)
            trip.findViewById<View>(R.id.btn_selectAll).performClick()
            val rows = members(trip)
            val row = rows.single { it.text(R.id.checkbox) == blocked }
            val box = row.findViewById<CheckBox>(R.id.checkbox)
            assertEquals(app.getString(status), row.text(R.id.txt_status))
            // Even after Select All, neither the row nor its box may be enabled and the box must
            // stay unchecked; the member's name serves as the failure message.
            assertFalse(blocked, row.isEnabled || box.isEnabled || box.isChecked)
            assertEquals("the box is opposite to the device's direction", View.LAYOUT_DIRECTION_RTL, box.layoutDirection)
            // Every other row of the same tab must have been checked by Select All.
            assertTrue(blocked, (rows - row).all { it.findViewById<CheckBox>(R.id.checkbox).isChecked })
            // The blocked member's row, reused for a selectable one, shows its check box again.
            val list = trip.findViewById<RecyclerView>(R.id.rv_members)
            // Takes the blocked row's holder and rebinds it to the first other position, so the
            // assertion checks a recycled row.
            val holder = list.getChildViewHolder(row) as TripMembersAdapter.ViewHolder
            (list.adapter as TripMembersAdapter).bindViewHolder(holder, rows.indexOfFirst { it != row })
            assertNotNull(blocked, holder.checkBox.buttonDrawable)
        }
    }

    @Test
    fun startingWithoutASelectionAsksToSelectStudents() {
        StubBackend.reset()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val trip = openTrip(1)
        trip.findViewById<View>(R.id.btn_start).performClick()
        // Only a toast appears and the backend records no instance.
        assertEquals(app.getString(R.string.must_select_students), ShadowToast.getTextOfLatestToast())
        assertEquals(0, StubBackend.state()["instances"].asJsonArray.size())
    }
}
