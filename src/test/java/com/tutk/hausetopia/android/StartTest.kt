/*
 * Starts the real application while a class-rule CloudStandIn runs, launches the manifest's
 * launcher activity, and starts each activity the app then opens in its own package until none
 * follows. The last screen's texts, with any web view's page fetched from the server, are printed
 * and a PNG of the screen is saved. The test expects HestiaApplication and the login page.
 */
package com.tutk.hausetopia.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The start: the cloud stand-in on this machine, then the launcher activity of the manifest with
 * the real application and its Hilt graph, followed through the app's own navigation to the first
 * screen it shows. That screen's activity and texts are printed and its picture saved as
 * `target/start-screen.png`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    companion object {
        /** Before the application class loads: FlavorConfig reads the cloud address once. */
        @JvmField @ClassRule val cloud = AppRig.Cloud()
    }

    @Test
    fun startShowsLoginWhenNobodyIsSignedIn() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // The loop below needs a starting intent, so a missing launcher fails here with a readable
        // message.
        assertNotNull("the manifest names no launcher activity", launch)

        var screen = start(launch!!)
        while (true) {
            // A finishing screen gets 2 s to name its successor and other screens get 6 s for
            // background work; no intent ends the loop.
            val next = nextStarted(if (screen.isFinishing) 2_000 else 6_000) ?: break
            // An intent into another package is not started; the current screen is the result.
            if (next.component?.packageName != app.packageName) break
            screen = start(next)
        }

        val texts = texts(screen.window.decorView)
        println("Start screen: ${screen.javaClass.name}")
        texts.forEach { println("  $it") }
        val png = save(screen, File("target", "start-screen.png"))
        println("Picture: ${png.absolutePath}")

        assertEquals("com.tutk.hestia.HestiaApplication", app.javaClass.name)
        assertEquals("com.tutk.hestia.main.login.LoginPageActivity", screen.javaClass.name)
        assertTrue(png.length() > 0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup runs create, start, resume and visible, so the screen's own startup code runs
        // before the next intent is sought.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next activity the app starts, waiting up to [millis] for the app's background work. */
    private fun nextStarted(millis: Long): Intent? {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Idling runs posted and delayed main-thread tasks, which may start an activity; the
            // shadow application records its intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowApp.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun texts(view: View): List<String> {
        val found = ArrayList<String>()
        if (view.visibility != View.VISIBLE) return found
        // A web view has no TextView, so its last loaded URL is listed, and for http pages the
        // page text is fetched anew.
        if (view is WebView) {
            val url = shadowOf(view).lastLoadedUrl
            found.add("WebView: $url")
            if (url != null && url.startsWith("http")) found.add("  page: " + pageText(url))
        }
        if (view is TextView) {
            // An empty field falls back to its hint, so input boxes still show up.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }
            if (text.isNotBlank()) found.add("${view.javaClass.simpleName}: $text")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) found.addAll(texts(view.getChildAt(i)))
        }
        return found
    }

    /** The visible text of the page a web view was given, as the stand-in serves it. */
    private fun pageText(url: String): String {
        val html = (URL(url).openConnection() as HttpURLConnection).run {
            // Without following redirects, the text is that URL's own answer.
            instanceFollowRedirects = false
            inputStream.bufferedReader().use { it.readText() }
        }
        // Drops script and style blocks with their content, shows each input by its name in
        // brackets, strips other tags and collapses whitespace; for example, <input
        // name="account"> becomes [account].
        return html.replace(Regex("(?s)<(script|style)[^>]*>.*?</\\1>"), " ")
            .replace(Regex("<input[^>]*name=\"([^\"]*)\"[^>]*>"), " [$1] ")
            .replace(Regex("<[^>]+>"), " ")
            .replace(Regex("\\s+"), " ").trim()
    }

    private fun save(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // A decor view that was never laid out has zero size, which createBitmap rejects, so it is
        // measured and laid out at display size first.
        if (root.width == 0 || root.height == 0) {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
