/*
 * Exercises login, trip start, boarding, temporary moves, location tracking, retries and token
 * refresh end to end against StubBackend under Robolectric. Before each test the backend is reset
 * and the device gets providers, an 80 battery level, location permission and a GPS fix. Most
 * tests first sign in through oldLogin, which types the SMS code StubBackend holds for the number.
 * They then open screens with buildActivity and wait on their asynchronous loads with waitFor.
 * Results are read back from StubBackend.state(), LocalPreferences, RealmDB, the started intents
 * and the latest toast or dialog; small helpers find views by their text and read dialog messages.
 */
package com.mitanex.b12schoolbus.older

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.ErrorActivity
import com.mitanex.b12schoolbus.activities.home.HomeActivity
import com.mitanex.b12schoolbus.activities.home.rows
import com.mitanex.b12schoolbus.activities.home.text
import com.mitanex.b12schoolbus.activities.login.CodeVerification
import com.mitanex.b12schoolbus.activities.login.LoginActivity
import com.mitanex.b12schoolbus.activities.login.SelectTenantActivity
import com.mitanex.b12schoolbus.activities.trip.StartedTripActivity
import com.mitanex.b12schoolbus.activities.trip.UnStartedTripActivity
import com.mitanex.b12schoolbus.adapters.StartedTripListAdapter
import com.mitanex.b12schoolbus.activities.trip.tempMove.TempMoveStudentsActivity
import com.mitanex.b12schoolbus.activities.trip.tempMove.TempMoveTripsActivity
import com.mitanex.b12schoolbus.api.objects.OfflineLocation
import com.mitanex.b12schoolbus.api.objects.TripInfo
import com.mitanex.b12schoolbus.api.objects.TripMember
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.buildService
import com.mitanex.b12schoolbus.fix
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.helpers.CallPersonItem
import com.mitanex.b12schoolbus.helpers.LocationService
import com.mitanex.b12schoolbus.helpers.Utility
import com.mitanex.b12schoolbus.localStorage.LocalPreferences
import com.mitanex.b12schoolbus.localStorage.RealmDB
import com.mitanex.b12schoolbus.setBattery
import com.mitanex.b12schoolbus.startProviders
import com.mitanex.b12schoolbus.waitFor
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.time.LocalTime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OlderVersionTest : AppTest() {
    /**
     * Read through getters, so each access asks RuntimeEnvironment for the current application and
     * its LocationManager.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = app.getSystemService(LocationManager::class.java)

    /**
     * Runs before every test, so each one starts with an empty backend state and the same device:
     * location permission, GPS enabled and one fix at 31.95, 35.91.
     */
    @Before
    fun device() {
        StubBackend.reset()
        startProviders()
        setBattery(app, 80)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(fix(31.95, 35.91, 0))
    }

    @Test
    fun job18PhoneLoginInTwoTenantsStoresTheSessionAndGoesHome() {
        val login = buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone_number).setText("0792222222")
        login.tap(R.string.next)
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        // Next leads to the tenant picker, which must list two tenants for this number.
        val picker = follow<SelectTenantActivity>(login)
        val tenants = picker.findViewById<ListView>(R.id.tenantsListView)
        assertEquals(2, tenants.adapter.count)
        tenants.performItemClick(tenants.row(0), 0, 0)
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are handed back to the login screen by hand; the chosen tenant's admin number
        // must then be stored.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("962790000001", LocalPreferences.getTenantAdminNumber(app))
        val code = follow<CodeVerification>(login)
        waitFor { code.findViewById<View>(R.id.btn_next).isEnabled }
        code.findViewById<EditText>(R.id.et_code).setText(StubBackend.smsCode("962792222222"))
        val sent = System.currentTimeMillis()
        code.tap(R.string.next)
        waitFor { code.isFinishing }
        assertEquals("1", LocalPreferences.getTenantId(app))
        assertEquals("962792222222", LocalPreferences.getCurrentUserPhoneNumber(app))
        // The stored expiry is an absolute time one hour after the verify call. With a tap at
        // 1,000,000 ms, it must fall between 4,600,000 ms and the current time plus 3,600,000 ms.
        assertTrue(LocalPreferences.getExpiresIn(app) in sent + 3_600_000..System.currentTimeMillis() + 3_600_000)
        assertNotNull(LocalPreferences.getRefreshToken(app))
        val trips = follow<HomeActivity>(code).findViewById<RecyclerView>(R.id.rv_trips)
        waitFor { trips.adapter != null }
        assertEquals(listOf("South Route"), rows(trips).map { it.text(R.id.txt_name) })
    }

    @Test
    fun job19StartsTheTripWithTheChosenStudentsAndTracking() {
        oldLogin()
        StubBackend.fail("/api/services/app/Trip/GetTripMembers", 2, 200)
        // With GetTripMembers made to fail, this trip screen must show its no-students text
        // instead of a list.
        val failed = buildActivity(UnStartedTripActivity::class.java, tripIntent(12, 0)).setup().get()
        waitFor { failed.findViewById<View>(R.id.txt_noStudentsInTrip).visibility == View.VISIBLE }
        // openTrip waits for both member loads; rows 0 and 2 are then picked, which the instance
        // below records as users 1001 and 1004.
        val trip = openTrip(12, 0)
        val students = trip.findViewById<ListView>(R.id.lv_students)
        students.row(0).performClick()
        students.row(2).performClick()
        // A row that showed a member without an address, reused for one with an address, shows it.
        val listed = (0 until students.adapter.count).map { students.adapter.getItem(it) as TripMember }
        // Positions come from the adapter's own items, so the check does not depend on which
        // member lacks an address.
        val bare = students.adapter.getView(listed.indexOfFirst { it.addressName == null }, null, students)
        val reused = students.adapter.getView(listed.indexOfFirst { it.addressName != null }, bare, students)
        assertEquals(View.VISIBLE, reused.findViewById<View>(R.id.txt_studentAddress).visibility)
        val started = startTrip(trip)
        val instance = state()["instances"].asJsonArray.single().asJsonObject
        assertEquals(listOf(1001, 1004), instance["userIds"].asJsonArray.map { it.asInt })
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Starting must store the backend's deTripInstanceId and a tracking configuration with a
        // 5000 update interval in default shared preferences, and must start LocationService.
        assertEquals(instance["deTripInstanceId"].asString, prefs.getString(app.getString(R.string.trip_id_service), null))
        val config = JsonParser.parseString(prefs.getString(app.getString(R.string.tracking_configuration), null)).asJsonObject
        assertEquals(5000, config["trip_update_interval"].asInt)
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(StartedTripActivity::class.java.name, started.component!!.className)
        assertEquals("North Route", started.getStringExtra(app.getString(R.string.trip_name)))
        assertEquals(12, started.getIntExtra(app.getString(R.string.trip_id), 0))
        assertEquals(0, started.getIntExtra(app.getString(R.string.trip_am_pm), -1))
        // The started screen gets the trip's name, id and AM/PM flag, plus the chosen members as a
        // serializable list.
        @Suppress("UNCHECKED_CAST")
        val members = started.getSerializableExtra(app.getString(R.string.attended_member_list)) as List<TripMember>
        assertEquals(listOf("Lina Saleh", "Karim Haddad"), members.map { it.userFullName })
    }

    @Test
    fun job20RunningTripBoardsAndEndsWithTheOfflineFixes() {
        oldLogin()
        // Only create runs at first, so the adapter built from the intent's members can be
        // captured before resume loads the members again; the test then waits for a different
        // adapter object.
        val controller = buildActivity(StartedTripActivity::class.java, startTrip(openTrip(11, 1))).create()
        val started = controller.get()
        val students = started.findViewById<ListView>(R.id.lv_students)
        val fromIntent = students.adapter
        controller.start().postCreate(null).resume().visible()
        waitFor { students.adapter !== fromIntent }
        assertEquals(listOf("Lina Saleh", "Yousef Nasser", "Maya Odeh"),
            (0 until students.adapter.count).map { (students.adapter.getItem(it) as TripMember).userFullName })
        // Boarding the first student must be posted as an OnBoard entry for user 1001 with checked
        // true.
        students.row(0).findViewById<SwitchButton>(R.id.toggle_boarding).toggle(false)
        waitFor { state()["boardings"].asJsonArray.size() == 1 }
        val boarding = state()["boardings"].asJsonArray[0].asJsonObject
        assertEquals("OnBoard 1001 true", "${boarding["kind"].asString} ${boarding["userId"]} ${boarding["checked"]}")
        val noPoint = Gson().fromJson("{\"userId\":1003,\"userFullName\":\"Omar Saleh\"}", TripMember::class.java)
        // A member with only an id and a name, shown through a fresh StartedTripListAdapter, must
        // refuse boarding with the no-address dialog.
        StartedTripListAdapter(mutableListOf(noPoint), started, 1).getView(0, null, students)
            .findViewById<SwitchButton>(R.id.toggle_boarding).toggle(false)
        assertEquals(app.getString(R.string.student_doesnt_have_address), dialogMessage())
        // An offline fix saved under the current trip instance id must go out with the end of the
        // trip as offlineLocations and then be removed from Realm.
        RealmDB.saveOfflineLocationLocally(OfflineLocation("2024-05-01T06:30:00",
            com.mitanex.b12schoolbus.api.objects.Location(31.97, 35.88, 6.0), LocalPreferences.getTripInstanceId(app)))
        started.findViewById<View>(R.id.btn_endTrip).performClick()
        confirm()
        // Ending is confirmed in a dialog. Once the screen finishes, the instance must have an
        // endTime, HomeActivity must be started and LocationService stopped.
        waitFor { started.isFinishing }
        val instance = state()["instances"].asJsonArray.single().asJsonObject
        assertTrue(instance["endTime"].isJsonPrimitive)
        val offline = instance["offlineLocations"].asJsonArray.single().asJsonObject
        assertEquals(31.97, offline["location"].asJsonObject["latitude"].asDouble, 1e-9)
        assertEquals(HomeActivity::class.java.name, shadowOf(started).nextStartedActivity.component!!.className)
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(RealmDB.getAllSavedOfflineLocation().isEmpty())
    }

    @Test
    fun job21TemporaryMoveIsMadeAndFailedStudentsAreShown() {
        oldLogin()
        val trips = buildActivity(TempMoveTripsActivity::class.java,
            Intent(app, TempMoveTripsActivity::class.java).putExtra("trip_id", 12)).setup().get()
        val list = trips.findViewById<ListView>(R.id.lv_trips)
        waitFor { list.adapter != null }
        // The trips listed for trip 12 must be 11, 13 and 14 in that order; the row for 14 is
        // clicked by its index in that list.
        val ids = (0 until list.adapter.count).map { (list.adapter.getItem(it) as TripInfo).id }
        assertEquals(listOf(11, 13, 14), ids)
        list.row(ids.indexOf(14)).performClick()
        val move = follow<TempMoveStudentsActivity>(trips)
        val students = move.findViewById<ListView>(R.id.lv_students)
        waitFor { students.adapter != null }
        // Every student of trip 14 is selected before Move.
        for (i in 0 until students.adapter.count) students.row(i).performClick()
        move.tap(R.string.move)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Only moves into temporary trip 12 are kept, written as originalTripId:userId, and two
        // moves from trip 14 are expected.
        val moves = state()["moves"].asJsonArray.map { it.asJsonObject }
            .filter { it["temporaryTripId"].asInt == 12 }.map { "${it["originalTripId"]}:${it["userId"]}" }
        assertEquals(listOf("14:1005", "14:1006"), moves)
        val warning = ShadowDialog.getLatestDialog()
        // A dialog then lists the students that could not be moved, with Yousef Nasser in its
        // first row, and OK must close the move screen.
        assertTrue(texts(warning.findViewById<ListView>(R.id.lv_students).row(0)).contains("Yousef Nasser"))
        warning.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(move.isFinishing)
    }

    @Test
    fun job22TrackingServiceSendsFixesAndKeepsFailedOnes() {
        oldLogin()
        startTrip(openTrip(11, 1))
        val instance = state()["instances"].asJsonArray.single().asJsonObject
        // With a trip started, LocationService is created directly. Its first fix must reach the
        // backend tagged with the instance's deTripInstanceId, trip 11 and tenant 1.
        buildService(LocationService::class.java).create()
        shadowOf(locations).simulateLocation(fix(31.96, 35.92, 1))
        waitFor { state()["fixes"].asJsonArray.size() == 1 }
        val sent = state()["fixes"].asJsonArray[0].asJsonObject
        assertEquals(instance["deTripInstanceId"].asString, sent["instanceId"].asString)
        assertEquals("31.96 11 1", "${sent["latitude"]} ${sent["tripId"].asString} ${sent["tenantId"].asString}")
        // Once the polygon check-point endpoint fails, the next fix must be kept in Realm under
        // the instance id, and the count of sent fixes must stay at one.
        StubBackend.fail("/events/check_point_for_polygons")
        shadowOf(locations).simulateLocation(fix(31.97, 35.93, 2))
        waitFor { RealmDB.getSavedOfflineLocation(instance["id"].asInt).isNotEmpty() }
        assertEquals(31.97, RealmDB.getSavedOfflineLocation(instance["id"].asInt).single().location.latitude, 1e-9)
        assertEquals(1, state()["fixes"].asJsonArray.size())
    }

    @Test
    fun job23FailingCallIsRetriedThenReportedWithTheErrorScreen() {
        val path = "/api/services/app/User/GetMobileUserTenants"
        StubBackend.fail(path, 20, 0)
        // The log is counted before login, so only the lines this attempt adds are checked for at
        // least four GETs of the tenants call before ErrorActivity opens.
        val logged = serverLog().size
        val login = buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone_number).setText("0791111111")
        login.tap(R.string.next)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ErrorActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(serverLog().drop(logged).count { "GET $path" in it } >= 4)
        waitFor { state()["reports"].asJsonArray.size() == 1 }
        assertTrue(state()["reports"].toString().contains("finished retry limits"))

        // Second case: after a reset, the tenants call and the heartbeat both fail. Setting up the
        // ErrorActivity must then produce a report saying B12 could not be reached.
        StubBackend.reset()
        StubBackend.fail(path, 2, 0)
        StubBackend.fail("/api/heartbeat/getheartbeat", 2, 500)
        login.tap(R.string.next)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val error = shadowOf(app).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, error.component!!.className)
        buildActivity(ErrorActivity::class.java, error).setup()
        waitFor { state()["reports"].asJsonArray.size() == 1 }
        assertTrue(state()["reports"].toString().contains("Could not reach B12."))

        // The bound server socket never answers. The network probe runs on another thread with a
        // 10 second limit and must return false rather than hang the test.
        ServerSocket(0).use { silent ->
            val probe = CompletableFuture.supplyAsync { Utility.isNetworkAvailable(app, "http://localhost:${silent.localPort}/") }
            assertFalse(probe.get(10, TimeUnit.SECONDS))
        }
    }

    @Test
    fun job23ExpiredTokenIsRefreshedAndARefusedRefreshGoesToLogin() {
        oldLogin()
        val expired = LocalPreferences.getAccessToken(app)
        // After StubBackend.expireTokens, opening a trip screen must refresh the access token. The
        // new token must then be accepted by a direct GetAssistantTrips call.
        StubBackend.expireTokens()
        buildActivity(UnStartedTripActivity::class.java, tripIntent(11, 1)).setup()
        waitFor { LocalPreferences.getAccessToken(app) != expired }
        assertTrue(get("/api/services/app/TripAssistant/GetAssistantTrips")["success"].asBoolean)

        // With a refresh token the backend refuses, the trip screen must send the user to
        // LoginActivity and clear the stored access token.
        LocalPreferences.saveRefreshToken(app, "revoked")
        val trip = buildActivity(UnStartedTripActivity::class.java, tripIntent(11, 1)).setup().get()
        waitFor { shadowOf(trip).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(trip).nextStartedActivity.component!!.className)
        assertNull(LocalPreferences.getAccessToken(app))
    }

    @Test
    fun codeOfSixCharactersAndOneReversedSecondTry() {
        // Code screens are opened until one gets a code that is not a palindrome, so its reversed
        // form is a different code.
        val (screen, code) = generateSequence { codeScreen() }.first { it.second != it.second.reversed() }
        val field = screen.findViewById<EditText>(R.id.et_code)
        // Empty and five-character entries are refused on the spot, with a plain Invalid code
        // toast and the loading view left hidden.
        for (typed in listOf("", "12345")) {
            ShadowToast.reset()
            field.setText(typed)
            screen.tap(R.string.next)
            assertEquals(typed, "Invalid code", ShadowToast.getTextOfLatestToast())
            assertEquals(typed, View.GONE, screen.findViewById<View>(R.id.loadingView).visibility)
        }
        // Adds one to each digit modulo 10, so every digit differs from the real code: 123459
        // becomes 234560, which the backend rejects with a 400.
        field.setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        screen.tap(R.string.next)
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid code (400)" }
        // On this screen, the reversed code entered after a rejected one gets a plain Invalid code
        // toast and no token is stored; the toolbar's image button then closes the screen.
        field.setText(code.reversed())
        screen.tap(R.string.next)
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid code" }
        assertNull(LocalPreferences.getAccessToken(app))
        screen.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(screen.isFinishing)

        // On a fresh code screen, the reversed form of its new code is accepted and leads to
        // HomeActivity.
        val (again, newCode) = codeScreen()
        again.findViewById<EditText>(R.id.et_code).setText(newCode.reversed())
        again.tap(R.string.next)
        waitFor { again.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun startWarningFollowsTheTimeOfDayAndTheTripsAmPm() {
        oldLogin()
        val before = LocalTime.now()
        val am = openTrip(11, 1)
        am.findViewById<View>(R.id.btn_startTrip).performClick()
        val amMessage = dialogMessage()
        val pm = openTrip(12, 0)
        pm.findViewById<View>(R.id.btn_selectAll).performClick()
        pm.findViewById<View>(R.id.btn_startTrip).performClick()
        val pmMessage = dialogMessage()
        val after = LocalTime.now()
        val eleven = LocalTime.of(11, 0)
        val confirm = "Do you want to start this trip?"
        // Pairs the expected messages for trip 11 and trip 12 at a time cut to whole seconds.
        // Before 11:00:00 only trip 12 gets a warning, after it only trip 11 does, and at exactly
        // 11:00:00 both get the plain confirmation.
        fun expected(t: LocalTime) = when {
            t.withNano(0).isBefore(eleven) -> confirm to "It is before 11:00 and this is a PM trip. Start it anyway?"
            t.withNano(0).isAfter(eleven) -> "It is past 11:00 and this is an AM trip. Start it anyway?" to confirm
            else -> confirm to confirm
        }
        // The clock can pass 11:00 while the test runs, so the answers for both ends are allowed.
        // The plain pair is also allowed if 11:00:00 itself may have been hit: with before
        // 10:59:59.900 and after 11:00:00.200, crossed is true.
        val crossed = before.isBefore(eleven.plusSeconds(1)) && !after.isBefore(eleven)
        val allowed = setOf(expected(before), expected(after)) + if (crossed) setOf(confirm to confirm) else emptySet()
        assertTrue("$amMessage / $pmMessage", amMessage to pmMessage in allowed)
    }

    @Test
    fun schoolAdminIsOfferedOnlyWhenStored() {
        oldLogin()
        val trip = openTrip(11, 1)
        // With no admin number stored, the call option only toasts. After a number and a school
        // name are stored, the dialog's first entry must name the school admin with that number.
        trip.tap(R.string.call_school_admin)
        assertEquals("No phone numbers are available at the moment.", ShadowToast.getTextOfLatestToast())
        LocalPreferences.saveTenantAdminNumber(app, "962790000001")
        LocalPreferences.saveTenantName(app, "Amman Hills School")
        trip.tap(R.string.call_school_admin)
        val item = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_data).adapter.getItem(0) as CallPersonItem
        assertEquals("Amman Hills School admin 962790000001", "${item.name} ${item.phonenumber}")
    }

    /**
     * Signs in directly on the code screen with the SMS code StubBackend holds for the number. It
     * then takes the intent the finished screen started off the queue, so later reads see only
     * newer ones.
     */
    private fun oldLogin(msisdn: String = "962791111111", tenantId: String = "1") {
        val (screen, code) = codeScreen(msisdn, tenantId)
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        screen.tap(R.string.next)
        waitFor { screen.isFinishing }
        shadowOf(screen).nextStartedActivity
    }

    private fun codeScreen(msisdn: String = "962791111111", tenantId: String = "1"): Pair<CodeVerification, String> {
        val screen = buildActivity(CodeVerification::class.java, Intent(app, CodeVerification::class.java)
            .putExtra(app.getString(R.string.intent_phone_number), msisdn)
            .putExtra(app.getString(R.string.intent_tenant_id), tenantId)).setup().get()
        waitFor { screen.findViewById<View>(R.id.btn_next).isEnabled }
        // Waits for Next to become enabled before reading the SMS code StubBackend recorded for
        // the number.
        return screen to StubBackend.smsCode(msisdn)
    }

    /**
     * The name depends only on the id: 12 gives North Route and 14 gives South Route.
     */
    private fun tripIntent(tripId: Int, amPm: Int) = Intent(app, UnStartedTripActivity::class.java)
        .putExtra(app.getString(R.string.trip_name), if (tripId < 13) "North Route" else "South Route")
        .putExtra(app.getString(R.string.trip_id), tripId)
        .putExtra(app.getString(R.string.trip_am_pm), amPm)

    /** The trip screen once both member loads (onCreate, then onResume) have come back. */
    private fun openTrip(tripId: Int, amPm: Int): UnStartedTripActivity {
        val controller = buildActivity(UnStartedTripActivity::class.java, tripIntent(tripId, amPm)).create()
        val students = controller.get().findViewById<ListView>(R.id.lv_students)
        waitFor { students.adapter != null }
        val first = students.adapter
        controller.start().postCreate(null).resume().visible()
        // The adapter from the first load is kept so that its replacement can be told apart by
        // identity.
        waitFor { students.adapter !== first }
        return controller.get()
    }

    private fun startTrip(trip: UnStartedTripActivity): Intent {
        trip.findViewById<View>(R.id.btn_startTrip).performClick()
        confirm()
        waitFor { trip.isFinishing }
        return shadowOf(trip).nextStartedActivity
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun dialogMessage(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Dismisses the dialog after reading its message, so it does not stay open over the screen
        // for the rest of the test.
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().also { dialog.dismiss() }
    }

    /**
     * getChildAt counts laid-out children, so i is a position among the visible rows; waitFor
     * covers rows that are not laid out yet.
     */
    private fun ListView.row(i: Int): View {
        waitFor { childCount > i }
        return getChildAt(i)
    }

    /**
     * Clicks the first view, searched depth-first from the window's decor view, whose text exactly
     * equals the string resource; no match throws a NullPointerException.
     */
    private fun Activity.tap(text: Int) = find(window.decorView, getString(text))!!.performClick()

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Collects the text of every TextView in the subtree, depth-first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun state(): JsonObject = StubBackend.state()

    /**
     * Calls the backend directly with the stored access token as a bearer token and parses the
     * reply as a JSON object.
     */
    private fun get(path: String): JsonObject = JsonParser.parseString(StubBackend.call("GET", path,
        headers = mapOf("Authorization" to "Bearer " + LocalPreferences.getAccessToken(app)))).asJsonObject

    /**
     * Reads server.log from the directory named by the b12.stubState system property, or from
     * target/stub when it is unset.
     */
    private fun serverLog() = File(System.getProperty("b12.stubState", "target/stub"), "server.log").readLines()
}
