/*
 * Tests the app's start routing through MainActivity. The launch helper builds MainActivity, waits
 * until it finishes and returns the class of the activity it started. The tests cover a phone
 * session being refreshed, a table of stored login types with valid or rejected refresh tokens,
 * and the retry on the no-internet screen. Sessions are created at StubBackend and stored in
 * LocalPreferences before each launch.
 */
package com.mitanex.b12schoolbus.activities

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.home.HomeActivity
import com.mitanex.b12schoolbus.activities.login.CountryActivity
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** Launches the app and returns the class of the screen its routing starts. */
    private fun launch(): String? {
        // Clears the queue of started activities so that the read below sees only what this launch
        // starts; the table test launches four times in one test.
        shadowOf(app).clearNextStartedActivities()
        val main = buildActivity(MainActivity::class.java).setup().get()
        // Routing always ends with MainActivity finishing; waitFor fails the test after 15 s if it
        // never finishes.
        waitFor { main.isFinishing }
        return shadowOf(main).nextStartedActivity?.component?.className
    }

    @Test
    fun phoneSessionIsRefreshedAndGoesHome() {
        StubBackend.phoneSession(app)
        val access = LocalPreferences.getAccessToken(app)
        val refresh = LocalPreferences.getRefreshToken(app)
        assertEquals(HomeActivity::class.java.name, launch())
        // Both tokens must differ from the stored ones, which shows that a refresh happened before
        // Home opened.
        assertNotEquals(access, LocalPreferences.getAccessToken(app))
        assertNotEquals(refresh, LocalPreferences.getRefreshToken(app))
        assertEquals("1", LocalPreferences.getTenantId(app))
    }

    @Test
    fun routesStoredSessionsByLoginType() {
        // login type (null: no session), refresh token still valid, expected screen
        val cases = listOf(
            Triple(null, true, CountryActivity::class.java),
            Triple(1, false, CountryActivity::class.java),
            Triple(2, true, HomeActivity::class.java),
            Triple(2, false, CountryActivity::class.java))
        // Each row gives a login type (null means no session), whether the refresh token still
        // works, and the screen expected.
        for ((type, valid, expected) in cases) {
            // Starts each row from empty preferences so that no token from the row before is left
            // over.
            LocalPreferences.clearSharedPreferences(app)
            if (type != null) {
                StubBackend.phoneSession(app)
                LocalPreferences.saveLoginType(app, type)
                // The backend does not know this value, so a refresh with it fails.
                if (!valid) LocalPreferences.saveRefreshToken(app, "revoked")
            }
            val refresh = LocalPreferences.getRefreshToken(app)
            assertEquals("type $type, valid $valid", expected.name, launch())
            // Going home requires a new refresh token. Any other route must clear the refresh
            // token and the tenant id.
            if (expected == HomeActivity::class.java) {
                assertNotEquals(refresh, LocalPreferences.getRefreshToken(app))
            } else {
                assertNull(LocalPreferences.getRefreshToken(app))
                assertNull(LocalPreferences.getTenantId(app))
            }
        }
    }

    @Test
    fun retryRestartsTheLaunchOnceOnline() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, MainActivity routes to NoInternetActivity.
        connectivity.setActiveNetworkInfo(null)
        val main = buildActivity(MainActivity::class.java).setup().get()
        val noInternet = follow<NoInternetActivity>(main)
        val retry = noInternet.findViewById<View>(R.id.btn_retry)
        retry.performClick()
        // A tap while still offline starts nothing and leaves the screen open.
        assertNull(shadowOf(noInternet).nextStartedActivity)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        retry.performClick()
        // Once Wi-Fi is connected, the retry starts MainActivity again and finishes its own
        // screen.
        assertEquals(MainActivity::class.java.name, shadowOf(noInternet).nextStartedActivity.component?.className)
        assertTrue(noInternet.isFinishing)
    }
}
