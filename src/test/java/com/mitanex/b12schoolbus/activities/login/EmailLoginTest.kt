/*
 * Robolectric tests that drive the e-mail sign-in screen through AppAuth's browser flow from start
 * to finish. Before each test, a browser package is registered with the package manager so AppAuth
 * has somewhere to send the authorization page. signInInBrowser then plays the browser's part. It
 * reads the page's redirect without following it and resolves it to RedirectUriReceiverActivity.
 * It then returns the management activity's result to the screen that started the sign-in. Each
 * test submits an e-mail and waits for that sign-in to be started. It then checks the stored
 * session or the chosen school.
 */
package com.mitanex.b12schoolbus.activities.login

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import com.mitanex.b12schoolbus.AppTest
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.buildActivity
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.waitFor
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class EmailLoginTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** A web browser as the device has one, for AppAuth's BrowserSelector to find. */
    @Before
    fun installBrowser() {
        val packages = shadowOf(app.packageManager)
        val browser = ComponentName("org.example.browser", "org.example.browser.BrowserActivity")
        // The package info carries a version, signatures and application info as well as a name,
        // so code that reads a browser's package details finds them filled in.
        packages.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            versionName = "1.0"
            signatures = arrayOf(Signature("0102"))
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
        })
        packages.addActivityIfNotPresent(browser)
        // The filter matches what a browser handles: VIEW intents for http and https links in the
        // DEFAULT and BROWSABLE categories.
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /**
     * Does what the browser and AppAuth do with the sign-in [caller] started for result: opens the
     * authorization page, follows it to the redirect URI, hands that to RedirectUriReceiverActivity
     * and returns the AuthorizationManagementActivity's result to [caller].
     */
    private fun signInInBrowser(caller: Activity) {
        // Reading nextStartedActivityForResult also removes the intent from the caller's queue.
        // The same request is kept to deliver the result back at the end.
        val request = shadowOf(caller).nextStartedActivityForResult.intent
        val management = buildActivity(AuthorizationManagementActivity::class.java, request).setup()
        val page = shadowOf(management.get()).nextStartedActivity
        assertEquals("org.example.browser", page.`package`)
        // Pausing and stopping matches the browser coming to the front. The newIntent, restart and
        // resume below match coming back to the app.
        management.pause().stop()

        val connection = URL(page.dataString).openConnection() as HttpURLConnection
        // With redirects off, the response's Location header holds the redirect URI instead of the
        // connection going on to it.
        connection.instanceFollowRedirects = false
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving through the package manager checks that the manifest routes the redirect to
        // the receiver activity. The !! fails the test if no activity matches.
        val receiver = app.packageManager.resolveActivity(redirect, 0)!!.activityInfo
        assertEquals(RedirectUriReceiverActivity::class.java.name, receiver.name)
        redirect.setClassName(receiver.packageName, receiver.name)
        val handOver = buildActivity(RedirectUriReceiverActivity::class.java, redirect).create().get()

        // The receiver hands the response on by starting the management activity. Passing that
        // intent as a new intent and resuming lets the management activity set its result and
        // finish.
        management.newIntent(shadowOf(handOver).nextStartedActivity).restart().start().resume()
        val result = shadowOf(management.get())
        // The flow's own started intents are dropped, so the caller's next started activity is the
        // one it starts after receiving the result.
        shadowOf(app).clearNextStartedActivities()
        // The original request is passed back so the result arrives with the request code the
        // caller used.
        shadowOf(caller).receiveResult(request, result.resultCode, result.resultIntent)
    }

    private fun submit(screen: EmailLoginActivity, email: String) {
        screen.binding.etEmail.setText(email)
        screen.binding.btnNext.performClick()
    }

    @Test
    fun emailSignInStoresTheSessionAndGoesHome() {
        val screen = buildActivity(EmailLoginActivity::class.java).setup().get()
        submit(screen, "rana.haddad@ammanhills.example")
        // The e-mail lookup runs asynchronously, so the test polls until the browser sign-in has
        // been started for result.
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        signInInBrowser(screen)
        // 2 is the login type the e-mail flow stores, against 1 for the phone flow.
        assertSignedInAtHome(screen, 2)
    }

    @Test
    fun emailIsCheckedAndTheChosenSchoolSignsIn() {
        val screen = buildActivity(EmailLoginActivity::class.java).setup().get()
        submit(screen, "omar.khalil")
        // An address without a domain is rejected with a toast before any sign-in is started.
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast())

        submit(screen, "rana.haddad@ammanhills.example")
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        // The started sign-in is taken off the queue and never completed, as when the user backs
        // out of the browser.
        shadowOf(screen).nextStartedActivityForResult
        // The sign-in is left and the e-mail edited: it is looked up, not signed in with the old school.
        submit(screen, "omar.khalil@mail.example")
        waitFor { screen.binding.spTenant.visibility == View.VISIBLE }
        // Nothing is started for result while the school picker is showing; the sign-in waits for
        // a school and a second Next.
        assertNull(shadowOf(screen).peekNextStartedActivityForResult())
        pickTenant(screen.binding.spTenant, "Riyadh Garden School")
        screen.binding.btnNext.performClick()
        signInInBrowser(screen)
        waitFor { screen.isFinishing }
        // The stored tenant is 2, the id of Riyadh Garden School, not the 1 of the first lookup.
        assertEquals("2", LocalPreferences.getTenantId(app))
    }
}
