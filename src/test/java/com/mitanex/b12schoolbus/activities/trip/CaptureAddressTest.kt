package com.mitanex.b12schoolbus.activities.trip

import android.content.Intent
import android.view.View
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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaptureAddressTest : AppTest() {
    companion object {
        @BeforeClass @JvmStatic fun backend() { StubBackend.reset() }
    }

    @Test
    fun newAddressIsAssignedToTheChosenOtherTrips() {
        val app = RuntimeEnvironment.getApplication()
        StubBackend.reset()
        StubBackend.phoneSession(app)
        var result: CaptureAddressResult? = null
        Api.captureAddress(app, CaptureAddressRequest(1003, 11, GeoPoint(7.0, 31.9871, 35.8402))) { _, r, _ -> result = r }
        waitFor { result != null }
        val intent = Intent(app, CaptureAddressManyTripActivity::class.java)
            .putExtra("capture_address_result", Gson().toJson(result)).putExtra("new_address_id", result!!.newAddressId)
        val screen = buildActivity(CaptureAddressManyTripActivity::class.java, intent).setup().get()
        val users = screen.findViewById<RecyclerView>(R.id.rv_users)
        waitFor { users.childCount == 1 && users.getChildAt(0).findViewById<RecyclerView>(R.id.rv_trips).childCount == 1 }
        users.getChildAt(0).findViewById<RecyclerView>(R.id.rv_trips).getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        screen.findViewById<View>(R.id.btn_set_location).performClick()
        waitFor { screen.isFinishing }
        val onTrip12 = StubBackend.state()["memberships"].asJsonArray.map { it.asJsonObject }
            .single { it["tripId"].asInt == 12 && it["userId"].asInt == 1003 }
        assertEquals(result!!.newAddressId, onTrip12["addressId"].asInt)
    }
}
