/*
 * Robolectric tests for temporarily moving students from another trip into the one being viewed.
 * The trip screen's menu opens a trip picker. Choosing a trip opens its student list, where the
 * ticked students are moved. Both lists are filtered through the toolbar's SearchView. The stub
 * records each move, and the screen returns RESULT_OK. Students the backend refuses are listed in
 * a dialog, and the screen only finishes once that dialog is confirmed.
 */
package com.mitanex.b12schoolbus.activities.trip

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.home.latestDialog
import com.mitanex.b12schoolbus.activities.home.openTrip
import com.mitanex.b12schoolbus.activities.home.rows
import com.mitanex.b12schoolbus.activities.home.text
import com.mitanex.b12schoolbus.activities.trip.tempMove.TemporarilyMoveStudentActivity
import com.mitanex.b12schoolbus.activities.trip.tempMove.TemporarilyMoveTripActivity
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TempMoveTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun search(screen: Activity, query: String) =
        (screen.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as SearchView).setQuery(query, false)

    private fun loaded(screen: Activity, list: Int): RecyclerView {
        val view = screen.findViewById<RecyclerView>(list)
        // The adapter is only attached once the list has loaded, so its presence marks the data as
        // ready.
        waitFor { view.adapter != null }
        return view
    }

    @Test
    fun movesTheSelectedStudentsOfAnotherTripIntoThisOne() {
        StubBackend.reset()
        val trip = openTrip(1)
        val menu = trip.findViewById<Toolbar>(R.id.toolbar).menu
        assertTrue(menu.findItem(R.id.menu_temp_move).isVisible)
        menu.performIdentifierAction(R.id.menu_temp_move, 0)

        val trips = follow<TemporarilyMoveTripActivity>(trip)
        val tripList = loaded(trips, R.id.rv_trips)
        // The route name appears twice because it has both an AM and a PM trip.
        assertEquals(listOf("North Route", "South Route", "South Route"), rows(tripList).map { it.text(R.id.txt_name) })
        search(trips, "south")
        val south = rows(tripList)
        assertEquals(listOf("-  AM", "-  PM"), south.map { it.text(R.id.txt_period) })
        // The second filtered row is the PM trip.
        south[1].performClick()

        val students = follow<TemporarilyMoveStudentActivity>(trips)
        val memberList = loaded(students, R.id.rv_members)
        // Student names are shown as the checkbox text of each row.
        assertEquals(listOf("Noor Fayez", "Adam Qasem", "Yousef Nasser"), rows(memberList).map { it.text(R.id.checkbox) })
        search(students, "noor")
        rows(memberList).single().performClick()
        // The filter is cleared before Move, so the tick given in the filtered list must be kept
        // when the full list returns.
        search(students, "")
        students.findViewById<View>(R.id.btn_move).performClick()
        waitFor { students.isFinishing }

        val move = StubBackend.state()["moves"].asJsonArray.last().asJsonObject
        assertEquals(listOf(14, 12, 1005), listOf("originalTripId", "temporaryTripId", "userId").map { move[it].asInt })
        // RESULT_OK tells the trip screen that a move was made.
        assertEquals(Activity.RESULT_OK, shadowOf(students).resultCode)
    }

    @Test
    fun studentsTheBackendCannotMoveAreListedInADialog() {
        StubBackend.reset()
        StubBackend.phoneSession(app)
        // The student screen is opened directly with the two trip ids, skipping the trip picker.
        val students = buildActivity(TemporarilyMoveStudentActivity::class.java,
            Intent(app, TemporarilyMoveStudentActivity::class.java).putExtra("temp_trip_id", 14).putExtra("trip_id", 12))
            .setup().get()
        rows(loaded(students, R.id.rv_members)).single { it.text(R.id.checkbox) == "Yousef Nasser" }.performClick()
        students.findViewById<View>(R.id.btn_move).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }

        val dialog = latestDialog()
        // The dialog lists the student the backend would not move.
        assertEquals("Yousef Nasser", dialog.listView.adapter.getItem(0))
        assertEquals(1, StubBackend.state()["moves"].asJsonArray.size())
        // The screen finishes only after the dialog's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { students.isFinishing }
    }
}
