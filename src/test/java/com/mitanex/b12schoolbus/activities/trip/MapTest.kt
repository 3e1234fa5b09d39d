/*
 * Robolectric tests for the map screen opened from a member of a running trip. A simulated
 * location fix gives the map its current position. The map shows markers for the member's home and
 * for that position. Setting the location stores a new address in the stub. If the member rides
 * other trips, the map then opens the many-trip screen with the capture result. If the member
 * rides no other trip, the map closes without starting anything.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.location.LocationManager
import android.view.View
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.fix
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.models.trip.CaptureAddressResult
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapTest : AppTest() {
    @Test
    fun mapShowsHomeAndBusAndChangedLocationOffersTheOtherTrips() {
        val active = activeTrip()
        // The fix is simulated before the map opens, so the current-location marker has a position
        // when the map reads it.
        shadowOf(active.getSystemService(LocationManager::class.java)).simulateLocation(fix(31.9955, 35.8455, 0))
        chooseFromMenu(active.row("Lina Saleh"), R.id.menu_show_location)
        val map = follow<MapActivity>(active)
        val markers = (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map.markers
        // Both markers appear asynchronously, so the check waits for the home marker and the
        // current-location marker.
        waitFor { markers.size == 2 }
        val byTitle = markers.associate { it.title to it.position }
        // Markers are matched by their titles; the home latitude comes from the member's stored
        // address, compared within 1e-9.
        assertEquals(31.99321, byTitle[map.getString(R.string.home_location)]!!.latitude, 1e-9)
        assertEquals(31.9955, byTitle[map.getString(R.string.current_location)]!!.latitude, 1e-9)

        map.binding.btnSetLocation.performClick()
        waitFor { map.isFinishing }
        val state = StubBackend.state()
        val address = state["addresses"].asJsonArray.last().asJsonObject
        // The new address belongs to member 1001 and takes the simulated fix's latitude, 31.9955.
        assertEquals(listOf(1001, 31.9955), listOf(address["userId"].asInt, address["latitude"].asDouble))
        val next = shadowOf(map).nextStartedActivity
        assertEquals(CaptureAddressManyTripActivity::class.java.name, next.component?.className)
        assertEquals(address["id"].asInt, next.getIntExtra("new_address_id", 0))
        val result = Gson().fromJson(next.getStringExtra("capture_address_result"), CaptureAddressResult::class.java)
        // Only trip 12 is offered, since trip 11 is the one already running.
        assertEquals(listOf(12), result.tripMemberships.single().trips.map { it.id })
    }

    @Test
    fun aNewAddressOnNoOtherTripClosesTheMapAlone() {
        // Trip 21 runs under tenant 2 with the second phone session, for a member the test sets up
        // to have no other trip.
        val active = activeTrip(21, listOf(2002), "962792222222", "2")
        shadowOf(active.getSystemService(LocationManager::class.java)).simulateLocation(fix(24.6951, 46.6861, 0))
        // This member's row offers an add-location button, which opens the map without going
        // through the row menu.
        active.row("Reem Dosari").findViewById<View>(R.id.btn_add_location).performClick()
        val map = follow<MapActivity>(active)
        map.binding.btnSetLocation.performClick()
        waitFor { map.isFinishing }
        assertEquals(2002, StubBackend.state()["addresses"].asJsonArray.last().asJsonObject["userId"].asInt)
        // With no other trip, the map finishes without starting the many-trip screen.
        assertNull(shadowOf(map).nextStartedActivity)
    }
}
