/*
 * Checks a failing EndTrip call after the user confirms ending the trip. The failure must reach
 * StubBackend as a report whose text contains "Failed to end trip", while the active trip screen
 * shows the something_went_wrong dialog and stays open.
 */
package com.mitanex.b12schoolbus.main

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.trip.activeTrip
import com.mitanex.b12schoolbus.activities.trip.confirmLatestDialog
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ErrorReportTest : AppTest() {
    @Test
    fun failedEndTripIsReportedToB12() {
        val active = activeTrip()
        StubBackend.fail("/api/services/app/TripAssistant/EndTrip", 1)
        active.binding.btnEnd.performClick()
        confirmLatestDialog()
        // The report is posted asynchronously, so the test polls the backend state until one
        // report's text mentions the failure.
        waitFor { StubBackend.state()["reports"].asJsonArray.any { it.asJsonObject["text"].asString.contains("Failed to end trip") } }
        // The dialog must show the generic something_went_wrong text, and the screen must not be
        // finishing.
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        assertEquals(active.getString(R.string.something_went_wrong), message.toString())
        assertFalse(active.isFinishing)
    }
}
