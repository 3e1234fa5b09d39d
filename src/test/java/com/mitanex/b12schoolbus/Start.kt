/*
 * Walks the app screen by screen from a launcher intent, as a Robolectric test. It builds each
 * activity that the previous one started, prints the visible texts, saves a PNG, and stops after
 * ten screens or when nothing more is started. When the last screen has a spinner, the test opens
 * the first one and saves a second shot with the list open. The shoot, spinners and texts helpers
 * walk the window and view trees.
 */
package com.mitanex.b12schoolbus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import com.mitanex.b12schoolbus.activities.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): launches the app under Robolectric, its host, as a tap on the launcher icon
 * would, against the stand-in backend; follows each activity the app starts, as the host would,
 * prints each screen's class and the text it shows, and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    companion object {
        /**
         * Reading url initialises StubBackend, which starts the server and sets b12.host if
         * needed, before any activity exists.
         */
        @BeforeClass @JvmStatic fun backend() { StubBackend.url }
    }

    @Test
    fun start() {
        // Registers the Picasso content provider before the first activity, because Robolectric
        // does not create it.
        startProviders()
        // Screens go next to the state directory; the default target/stub/../screens resolves to
        // target/screens.
        val screens = File(System.getProperty("b12.stubState", "target/stub"), "../screens").canonicalFile
        screens.mkdirs()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.mitanex.b12schoolbus", MainActivity::class.java.name)
        var count = 0
        // The cap of ten ends the walk even if screens keep starting one another.
        while (intent != null && count < 10) {
            // The intent's component names the class to build; setup runs the activity through
            // create, start, resume and becoming visible.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            val end = System.currentTimeMillis() + 3000
            // Peeking leaves the intent queued, so nextStartedActivity below can still take it.
            waitFor { System.currentTimeMillis() > end || shadowOf(activity).peekNextStartedActivity() != null }
            val name = activity.javaClass.simpleName
            println("Screen ${++count}: ${activity.javaClass.name}")
            texts(activity.window.decorView).forEach { println("  $it") }
            shoot(activity, File(screens, "$count-$name.png"))
            intent = shadowOf(activity).nextStartedActivity
            val spinner = spinners(activity.window.decorView).firstOrNull()
            // Only a screen that started nothing gets its spinner opened, so the extra shot is
            // always of the final screen.
            if (intent == null && spinner != null) {
                spinner.performClick()
                // This makes one 20 ms pass of the looper so that the opened drop-down is laid out
                // before the shot.
                waitFor { true }
                shoot(activity, File(screens, "$count-$name-list.png"))
            }
        }
        println("Screenshots in $screens")
    }

    /** Draws every window of the app (the screen, then any dialog or drop-down over it). */
    private fun shoot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // The canvas takes the decor view's size; any window lying beyond it is clipped.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val windows = WindowManagerGlobal.getInstance()
        // Each root window is drawn at its on-screen offset, in the listed order, so later windows
        // paint over earlier ones.
        windows.viewRootNames.map { windows.getRootView(it) }.forEach { view ->
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Search is depth-first, so the spinners come back in the views' child order.
     */
    private fun spinners(view: View): List<Spinner> = when (view) {
        is Spinner -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { spinners(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not visible is skipped together with everything under it.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // This case comes before the ViewGroup one so that every adapter item is read, including
        // rows that are not on screen. Each item is built from its adapter with no view to
        // recycle.
        view is AdapterView<*> && view.adapter != null ->
            (0 until view.adapter.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
