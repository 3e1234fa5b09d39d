/*
 * Robolectric tests for actions taken on one member of a running trip. The row menu drives three
 * actions. Calling a guardian opens the dialler. Reporting a student as not on board opens a
 * reason sheet. Showing the location opens the map with the member as JSON. A further test turns
 * GPS off and checks that a boarding is still sent while a report mentioning GPS reaches the stub.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MemberActionsTest : AppTest() {
    private fun sheetList(id: Int, rows: Int): RecyclerView {
        // The sheet is the latest dialog shown. The wait lasts until its list has laid out the
        // expected number of rows.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(id)
        waitFor { list.childCount == rows }
        return list
    }

    @Test
    fun rowMenuCallsAGuardianReportsALeftStudentAndShowsTheLocation() {
        val active = activeTrip()
        val row = active.row("Yousef Nasser")

        chooseFromMenu(row, R.id.menu_call_guardian)
        // The second person in the call list is chosen; ACTION_DIAL only opens the dialler with
        // the number filled in.
        sheetList(R.id.rv_call_person, 2).getChildAt(1).performClick()
        val dial = shadowOf(active).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+962795550003", dial.dataString)

        chooseFromMenu(row, R.id.menu_not_onboarded)
        val reasons = sheetList(R.id.rv_reasons, 3)
        // The first reason is preselected, so pressing done at once reports reason 1 with no free
        // text.
        assertTrue(reasons.getChildAt(0).findViewById<RadioButton>(R.id.rad_reason).isChecked)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        waitFor { StubBackend.state()["leftWithoutStudent"].asJsonArray.size() == 1 }
        chooseFromMenu(row, R.id.menu_not_onboarded)
        // The third row is the free-text reason; choosing it makes the other field take the typed
        // text.
        sheetList(R.id.rv_reasons, 3).getChildAt(2).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_other).setText("Sick today")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        waitFor { StubBackend.state()["leftWithoutStudent"].asJsonArray.size() == 2 }
        val left = StubBackend.state()["leftWithoutStudent"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf(1002, 1002), left.map { it["userId"].asInt })
        assertEquals(listOf(1, 3), left.map { it["reasonId"].asInt })
        // The preset reason is sent with a JSON null for free text, and the third row's reason
        // with the typed text.
        assertEquals(listOf(null, "Sick today"), left.map { it["reasonFreeText"].takeUnless { t -> t.isJsonNull }?.asString })

        chooseFromMenu(row, R.id.menu_show_location)
        val map = shadowOf(active).nextStartedActivity
        assertEquals(MapActivity::class.java.name, map.component?.className)
        // The map receives the member as JSON in the "trip_member" extra.
        assertEquals(1002, Gson().fromJson(map.getStringExtra("trip_member"), TripMember::class.java).userId)
    }

    @Test
    fun gpsOffIsReportedAndTheBoardingStillSent() {
        val active = activeTrip()
        // With the GPS provider off, the boarding is still recorded. A report whose text contains
        // "GPS is off" is also sent.
        shadowOf(active.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        active.row("Lina Saleh").findViewById<View>(R.id.toggle).performClick()
        waitFor { StubBackend.state()["boardings"].asJsonArray.size() == 1 }
        waitFor { StubBackend.state()["reports"].asJsonArray.any { it.asJsonObject["text"].asString.contains("GPS is off") } }
    }
}
