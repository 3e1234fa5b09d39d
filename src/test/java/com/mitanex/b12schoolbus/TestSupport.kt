package com.mitanex.b12schoolbus

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Starts the stand-in backend (stubs/backend/server.py) once per JVM, trusts its certificate and
 * points the app at it with the b12.host setting. Touch it before the app makes any call.
 */
object StubBackend {
    private val dir = File(System.getProperty("b12.stubState", "target/stub")).absoluteFile
    val url: String = System.getProperty("b12.host") ?: start()

    private fun start(): String {
        val process = ProcessBuilder("python3", "stubs/backend/server.py", "--state", dir.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val port = process.inputStream.bufferedReader().readLine().removePrefix("PORT ").trim()
        System.setProperty("javax.net.ssl.trustStore", File(dir, "trust.p12").path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("b12.host", "https://localhost:$port")
        return "https://localhost:$port"
    }

    fun call(method: String, path: String, body: String? = null, headers: Map<String, String> = emptyMap()): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        headers.forEach(connection::setRequestProperty)
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream?.bufferedReader()?.readText().orEmpty()
    }

    fun reset() = call("POST", "/stub/reset")
    fun state(): JsonObject = JsonParser.parseString(call("GET", "/stub/state")).asJsonObject
    fun fail(path: String, times: Int = 2, status: Int = 500) = call("POST", "/stub/fail?path=$path&times=$times&status=$status")
    fun expireTokens() = call("POST", "/stub/expire-tokens")

    /** The last code texted to [msisdn], read from the log as a user reads the SMS. */
    fun smsCode(msisdn: String): String =
        Regex("SMS to $msisdn: (\\d{6})").findAll(File(dir, "server.log").readText()).last().groupValues[1]

    /** Logs in by phone at the stand-in and stores the session as CodeVerificationActivity does. */
    fun phoneSession(context: Context, msisdn: String = "962791111111", tenantId: String = "1") {
        call("POST", "/api/verify_phone_number", "{\"phone\":\"$msisdn\"}",
            mapOf("Abp.TenantId" to tenantId, "Content-Type" to "application/json"))
        val token = JsonParser.parseString(call("POST", "/connect/token",
            "grant_type=phone_number_token&phone_number=$msisdn&verification_token=${smsCode(msisdn)}",
            mapOf("Abp.TenantId" to tenantId, "Content-Type" to "application/x-www-form-urlencoded",
                "Authorization" to "Basic cGhvbmVfbnVtYmVyX2F1dGhlbnRpY2F0aW9uOnNlY3JldA=="))).asJsonObject
        LocalPreferences.saveAccessToken(context, token["access_token"].asString)
        LocalPreferences.saveRefreshToken(context, token["refresh_token"].asString)
        LocalPreferences.saveTenantId(context, tenantId)
        LocalPreferences.saveLoginType(context, 1)
    }
}

/**
 * Runs the main looper, while the app's background calls finish, until [condition] holds. The
 * looper's clock moves on with the real one, so that delayed posts run too.
 */
fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        assertTrue("timed out waiting", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** How to leave, as Android does, each screen and service that the running test built. */
private val built = mutableListOf<() -> Unit>()

/** [type] from [intent], to be paused, stopped and destroyed when the test ends. */
fun <T : Activity> buildActivity(type: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).also { built += it::close }

/** [type] from [intent], to be destroyed when the test ends. */
fun <T : Service> buildService(type: Class<T>, intent: Intent? = null): ServiceController<T> =
    Robolectric.buildService(type, intent).also { built += { it.destroy() } }

/**
 * The tests' base: each test class starts from the stand-in's seed, and a test leaves nothing
 * running. The process-wide LocalBroadcastManager, which holds the test's application and would
 * hand it to the next test's receivers, goes too, as it does with the process on a device.
 */
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { StubBackend.reset() }
    }

    @After
    fun leave() {
        built.asReversed().forEach { it() }
        built.clear()
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }
}

/** The activity [from] asked the system to start last, started as the system would. */
inline fun <reified T : Activity> follow(from: Activity): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    assertTrue("expected ${T::class.simpleName}, got ${intent.component?.className}",
        intent.component?.className == T::class.java.name)
    return buildActivity(T::class.java, intent).setup().get()
}

/** What the system does at app start and Robolectric leaves out: the manifest's provider. */
fun startProviders() {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.mitanex.b12schoolbus.com.squareup.picasso")
}

/** The device's battery level, as the sticky broadcast gives it. */
fun setBattery(context: Context, percent: Int) {
    context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100))
}

/** A GPS fix; fixes of rising [n] are 10 s apart. */
fun fix(latitude: Double, longitude: Double, n: Int) = Location(LocationManager.GPS_PROVIDER).apply {
    this.latitude = latitude
    this.longitude = longitude
    accuracy = 6f
    time = 1_700_000_000_000L + n * 10_000L
    elapsedRealtimeNanos = (n + 1) * 10_000_000_000L
}
