/*
 * Robolectric test for assigning a newly captured address to a member's other trips. The capture
 * is made through Api. Its result and new address id are passed to CaptureAddressManyTripActivity
 * the way the map screen does. The test ticks a trip in the nested list and checks that the tick
 * survives the member row being bound again. After saving, it checks that the stub's membership on
 * that trip points at the new address.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.models.trip.CaptureAddressRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressResult
import com.mitanex.b12schoolbus.models.trip.GeoPoint
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaptureAddressTest : AppTest() {
    @Test
    fun newAddressIsAssignedToTheChosenOtherTrips() {
        val app = RuntimeEnvironment.getApplication()
        StubBackend.reset()
        StubBackend.phoneSession(app)
        var result: CaptureAddressResult? = null
        // The capture goes straight through Api for member 1003 on trip 11, so no map screen is
        // involved; the callback's second argument is the result.
        Api.captureAddress(app, CaptureAddressRequest(1003, 11, GeoPoint(7.0, 31.9871, 35.8402))) { _, r, _ -> result = r }
        waitFor { result != null }
        val intent = Intent(app, CaptureAddressManyTripActivity::class.java)
            .putExtra("capture_address_result", Gson().toJson(result)).putExtra("new_address_id", result!!.newAddressId)
        val screen = buildActivity(CaptureAddressManyTripActivity::class.java, intent).setup().get()
        val users = screen.findViewById<RecyclerView>(R.id.rv_users)
        // The trips list sits inside the first member row, so it is looked up again on each call
        // in case rebinding replaces it.
        fun trips() = users.getChildAt(0).findViewById<RecyclerView>(R.id.rv_trips)
        // One member with exactly one other trip is expected before ticking.
        waitFor { users.childCount == 1 && trips().childCount == 1 }
        trips().getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        // The member's row is bound again, as after scrolling away and back: the tick still shows.
        val ticked = trips().adapter
        users.adapter!!.notifyItemChanged(0)
        waitFor { users.childCount == 1 && trips().adapter !== ticked && trips().childCount == 1 }
        assertTrue(trips().getChildAt(0).findViewById<CheckBox>(R.id.checkbox).isChecked)
        screen.findViewById<View>(R.id.btn_set_location).performClick()
        waitFor { screen.isFinishing }
        val onTrip12 = StubBackend.state()["memberships"].asJsonArray.map { it.asJsonObject }
            .single { it["tripId"].asInt == 12 && it["userId"].asInt == 1003 }
        // Trip 12's membership for member 1003 now carries the new address id.
        assertEquals(result!!.newAddressId, onTrip12["addressId"].asInt)
    }
}
