/*
 * Robolectric tests for the running-trip screen's boarding toggle and its end-trip flow.
 * activeTrip starts a trip in StubBackend and opens the screen for it. Each toggle tap is then
 * read back from the stub's state. The stub records a boarding entry and updates the trip
 * instance's lists: onBoardedAm on trip 11 and offBoardedPm on trip 12. On the PM trip, two taps
 * undo each other.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.view.View
import android.widget.CompoundButton
import com.google.gson.JsonObject
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.home.rows
import com.mitanex.b12schoolbus.activities.home.text
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActiveTripTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * single fails if no row, or more than one row, shows that name.
     */
    private fun toggle(active: ActiveTripActivity, name: String) = rows(active.findViewById(R.id.rv_members))
        .single { it.text(R.id.txt_name) == name }.findViewById<CompoundButton>(R.id.toggle)

    private fun boardings(count: Int): List<JsonObject> {
        // The boarding is sent asynchronously. The wait needs at least count entries, and all
        // entries recorded so far are returned.
        waitFor { StubBackend.state()["boardings"].asJsonArray.size() >= count }
        return StubBackend.state()["boardings"].asJsonArray.map { it.asJsonObject }
    }

    /**
     * single holds because activeTrip resets the stub before starting exactly one trip instance.
     */
    private fun instance() = StubBackend.state()["instances"].asJsonArray.single().asJsonObject

    @Test
    fun boardsAStudentIgnoresBackAndEndsTheTripAfterConfirmation() {
        val active = activeTrip(11, listOf(1001, 1002))
        assertEquals(listOf("Lina Saleh", "Yousef Nasser"), rows(active.findViewById(R.id.rv_members)).map { it.text(R.id.txt_name) })
        val toggle = toggle(active, "Lina Saleh")
        // On trip 11 the toggle reads "onboarded", the label for getting on.
        assertEquals(app.getString(R.string.onboarded), toggle.text)
        toggle.performClick()
        val boarding = boardings(1).single()
        // Each field is read as a string, so the kind, the id and the boolean are all compared as
        // text.
        assertEquals(listOf("OnBoard", "1001", "true"), listOf("kind", "userId", "checked").map { boarding[it].asString })
        assertEquals(listOf(1001), instance()["onBoardedAm"].asJsonArray.map { it.asInt })

        active.onBackPressed()
        // Back is ignored while the trip runs; only the end button closes the screen.
        assertFalse(active.isFinishing)

        active.findViewById<View>(R.id.btn_end).performClick()
        // Ending needs the confirmation dialog; the screen finishes only after its positive button
        // is pressed.
        confirmLatestDialog()
        waitFor { active.isFinishing }
        assertFalse(instance()["endTime"].isJsonNull)
    }

    @Test
    fun onAPmTripTheToggleRecordsGettingOffBothWays() {
        val active = activeTrip(12, listOf(1001, 1003))
        // On trip 12 the same toggle reads "offboarded" and records getting off.
        assertEquals(app.getString(R.string.offboarded), toggle(active, "Maya Odeh").text)
        toggle(active, "Maya Odeh").performClick()
        boardings(1)
        assertEquals(listOf(1003), instance()["offBoardedPm"].asJsonArray.map { it.asInt })
        // The toggle is looked up again, reading the row as it is after the first tap.
        val on = toggle(active, "Maya Odeh")
        assertTrue(on.isChecked)
        on.performClick()
        // The second tap sends OffBoard with checked false. That takes 1003 back out of
        // offBoardedPm, leaving it empty.
        assertEquals(listOf("OffBoard" to true, "OffBoard" to false),
            boardings(2).map { it["kind"].asString to it["checked"].asBoolean })
        assertEquals(0, instance()["offBoardedPm"].asJsonArray.size())
    }
}
