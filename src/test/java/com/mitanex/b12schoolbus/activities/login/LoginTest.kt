/*
 * Robolectric tests for the phone login chain: country, then phone number, then texted code. The
 * file also holds helpers shared with the e-mail tests. The helpers work the real widgets as a
 * user would, while StubBackend supplies countries, schools and SMS codes and records what the app
 * sends. numberLogin walks from the country screen to the number screen. codeVerification opens
 * code verification directly and reads the code the stub texted.
 */
package com.mitanex.b12schoolbus.activities.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.google.gson.Gson
import com.jaredrummler.materialspinner.MaterialSpinner
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.home.HomeActivity
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.models.country.Country
import com.mitanex.b12schoolbus.startProviders
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Opens the country screen, chooses [name] as a user would and presses Next. */
internal fun chooseCountry(name: String): CountryActivity {
    startProviders()
    val screen = buildActivity(CountryActivity::class.java).setup().get()
    val spinner = screen.findViewById<Spinner>(R.id.sp_countries)
    // The screen loads its country list asynchronously and selects an entry once it has one;
    // choosing before then would be overwritten.
    waitFor { screen.selectedCountry != null }
    // The property is set only around this one setSelection and then cleared, so other spinners in
    // the run keep Robolectric's default selection handling.
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
    // first throws if no country has that name, which fails the calling test.
    spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as Country).name == name })
    System.clearProperty("robolectric.useRealSpinnerSelection")
    // The selection reaches selectedCountry asynchronously, so Next is pressed only once the
    // chosen country is recorded.
    waitFor { screen.selectedCountry?.name == name }
    screen.findViewById<View>(R.id.btn_next).performClick()
    return screen
}

/** Picks [name] from a tenant picker as a user would: opens it and taps the row. */
internal fun pickTenant(picker: MaterialSpinner, name: String) {
    // Expanding fills the popup's list view so its rows can be searched. The row is clicked by
    // position with no view and id 0, and first fails if no row's text equals the name.
    picker.expand()
    val rows = picker.listView
    rows.performItemClick(null, (0 until rows.count).first { rows.getItemAtPosition(it).toString() == name }, 0)
}

/**
 * [screen] finishes into home with a session of [loginType] for tenant 1 stored where the app
 * reads it, and the backend takes its access token.
 */
internal fun assertSignedInAtHome(screen: Activity, loginType: Int) {
    val app = RuntimeEnvironment.getApplication()
    // Reading nextStartedActivity consumes it, so callers cannot check the same started activity
    // again afterwards.
    waitFor { screen.isFinishing }
    assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    assertEquals(loginType, LocalPreferences.getLoginType(app))
    // Tenant 1 is fixed here, so the helper only fits sessions signed in to tenant 1.
    assertEquals("1", LocalPreferences.getTenantId(app))
    assertNotNull(LocalPreferences.getRefreshToken(app))
    // The stored access token is sent as the Authorization header. The stub answering with the
    // user's name shows that it accepts the token.
    assertTrue(StubBackend.call("GET", "/api/services/app/TripAssistant/GetTripAssistantLoginInformation",
        headers = mapOf("Authorization" to LocalPreferences.getAccessToken(app)!!)).contains("Rana Haddad"))
}

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun numberLogin(number: String): NumberLoginActivity {
        // The country is Jordan, so the entered number gets 962 in front. For example, 791111111
        // becomes 962791111111 in the intent to verification.
        val screen = follow<NumberLoginActivity>(chooseCountry("Jordan"))
        screen.findViewById<EditText>(R.id.et_phone_number).setText(number)
        screen.findViewById<View>(R.id.btn_next).performClick()
        return screen
    }

    /**
     * runCatching turns the stub's failure to find a code for the number into null.
     */
    private fun lastCode(msisdn: String) = runCatching { StubBackend.smsCode(msisdn) }.getOrNull()

    /** Opens code verification as NumberLoginActivity does and returns it with the code texted. */
    private fun codeVerification(msisdn: String, tenantId: String): Pair<CodeVerificationActivity, String> {
        // The code from before the screen opens is kept so that a code left from an earlier send
        // is not mistaken for the new one.
        val before = lastCode(msisdn)
        val intent = Intent(app, CodeVerificationActivity::class.java)
            .putExtra("phone_number", msisdn).putExtra("tenant_id", tenantId)
        val screen = buildActivity(CodeVerificationActivity::class.java, intent).setup().get()
        // The screen requests the SMS when it opens; the wait ends once the stub holds a code that
        // differs from the earlier one.
        waitFor { lastCode(msisdn).let { it != null && it != before } }
        return screen to StubBackend.smsCode(msisdn)
    }

    @Test
    fun countriesWithALoginAreShownAndNextOpensPhoneLogin() {
        val screen = chooseCountry("Saudi Arabia")
        val spinner = screen.findViewById<Spinner>(R.id.sp_countries)
        // Only countries with a login are listed, in this order, whichever one was chosen.
        assertEquals(listOf("Jordan", "Saudi Arabia", "United Arab Emirates"),
            (0 until spinner.count).map { (spinner.getItemAtPosition(it) as Country).name })
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(NumberLoginActivity::class.java.name, next.component?.className)
        // The country reaches the number screen as JSON in the "country" extra; 966 is Saudi
        // Arabia's dial code.
        assertEquals("966", Gson().fromJson(next.getStringExtra("country"), Country::class.java).dial)
        // As the platform reports a selection before the rows are laid out, e.g. after recreation.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 0, 0)
        assertEquals("Jordan", screen.selectedCountry?.name)
    }

    @Test
    fun emailOnlyCountryOpensEmailLogin() {
        val next = shadowOf(chooseCountry("United Arab Emirates")).nextStartedActivity
        assertEquals(EmailLoginActivity::class.java.name, next.component?.className)
    }

    @Test
    fun phoneNumberOfOneSchoolGoesToCodeVerification() {
        // This number belongs to one school only, so verification starts at once with tenant "1"
        // and no picker.
        val screen = numberLogin("791111111")
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CodeVerificationActivity::class.java.name, next.component?.className)
        assertEquals("962791111111", next.getStringExtra("phone_number"))
        assertEquals("1", next.getStringExtra("tenant_id"))
    }

    @Test
    fun phoneNumberOfSeveralSchoolsShowsThePicker() {
        val screen = numberLogin("791111111")
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        // The verification intent is consumed, as if the user went there and came back.
        shadowOf(screen).nextStartedActivity
        // Back from verification, the number is edited: it is looked up, not sent with the old school.
        screen.findViewById<EditText>(R.id.et_phone_number).setText("792222222")
        screen.findViewById<View>(R.id.btn_next).performClick()
        val picker = screen.findViewById<MaterialSpinner>(R.id.sp_tenant)
        waitFor { picker.visibility == View.VISIBLE }
        assertEquals(listOf("Amman Hills School", "Riyadh Garden School"), picker.getItems<Any>().map { it.toString() })
        // While the picker is showing, nothing is started until a school is chosen and Next is
        // pressed again.
        assertNull(shadowOf(screen).nextStartedActivity)
        pickTenant(picker, "Riyadh Garden School")
        screen.findViewById<View>(R.id.btn_next).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CodeVerificationActivity::class.java.name, next.component?.className)
        assertEquals("962792222222", next.getStringExtra("phone_number"))
        assertEquals("2", next.getStringExtra("tenant_id"))
    }

    @Test
    fun unknownPhoneNumberShowsToast() {
        val screen = numberLogin("790000000")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // An unknown number gets the invalid-number toast and starts no screen.
        assertEquals(app.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun textedCodeStoresThePhoneSessionAndGoesHome() {
        val (screen, code) = codeVerification("962791111111", "1")
        // Only the text is set and no button is pressed: the screen checks the code as it is
        // entered.
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        assertSignedInAtHome(screen, 1)
    }

    @Test
    fun wrongCodeShowsToast() {
        val (screen, code) = codeVerification("962791111111", "1")
        // The code is changed by one and kept six digits wide. For example, 004321 becomes 004322,
        // and 999999 wraps to 000000, so it never matches the real code.
        screen.findViewById<EditText>(R.id.et_code).setText("%06d".format((code.toInt() + 1) % 1000000))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        // Login type 0 shows that no session was stored after the wrong code.
        assertEquals(0, LocalPreferences.getLoginType(app))
    }
}
