package com.tutk.hestia.main.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.paraslog.activities.ParasDebugActivity
import com.tutk.paraslog.activities.ParasHistoryLogActivity
import com.tutk.paraslog.utils.ParasPreferences
import com.tutk.paraslog.widget.DebugTipsView
import com.tutk.paraslog.widget.ListItemSwitch
import java.io.ByteArrayOutputStream
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import com.tutk.paraslog.R as ParasR

/**
 * Debug jobs from the start: signed in with debug mode on (as three taps on the version page leave
 * it), the Me tab's developer row opens the developer options; from there a custom UDID is added,
 * app logs are turned on, looked at through the floating log icon and exported as a zip.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperOptionsJobsTest {
    companion object {
        @JvmField @ClassRule val cloud = AppRig.Cloud()

        /** The app binds its log service at start; Robolectric runs a bound service only when told to. */
        @BeforeClass
        @JvmStatic
        fun start() { System.setProperty("robolectric.bindRealServices", "true") }

        /**
         * Clears the property, so test classes that run later don't run bound services.
         */
        @AfterClass
        @JvmStatic
        fun stop() { System.clearProperty("robolectric.bindRealServices") }
    }

    /**
     * Read afresh on every use, because each test has its own application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private var main: Activity? = null

    /** Leaving the app destroys its main screen, which lets its tab pages go for the next test's. */
    @After
    fun closeMain() { main?.let(AppRig::leave) }

    /** The log preferences are made once per process (kept in a static): each test's app starts its own. */
    @Before
    @After
    fun newLogPreferences() {
        // Clears the static "instance" field by reflection, so the next getInstance builds the
        // preferences with this test's app. This runs both before and after each test, so no test
        // sees the previous test's preferences or leaves its own behind.
        ParasPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun developerOptions(account: String): ActivityController<Activity> {
        val main = AppRig.signIn(account).also { main = it }
        // Set straight in the database, as three taps would leave it. It must be set before the Me
        // tab is opened, because the developer row is asserted visible.
        HausetopiaModule.provideAppDatabase(app).setDebugMode(app, true)
        main.findViewById<View>(R.id.action_about).performClick()
        AppRig.idle(300)
        main.findViewById<View>(R.id.layout_developer).also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
        return opened(DeveloperOptionsActivity::class.java)
    }

    /** The screen the app starts next, which must be [type]. */
    @Suppress("UNCHECKED_CAST")
    private fun opened(type: Class<out Activity>): ActivityController<Activity> {
        val next = AppRig.nextStarted(5_000)
        assertEquals(type.name, next?.component?.className)
        // setup() takes the screen through create, start and resume, so its views exist.
        return Robolectric.buildActivity(type as Class<Activity>, next).setup()
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        AppRig.idle(100)
        // A tall exact layout lets the list bind a holder for every row. Otherwise
        // findViewHolderForAdapterPosition returns null for rows it didn't bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun customUdidIsListedAndKept() {
        val udid = "SIPLUG00000000000000CUSTOM00000000000001"
        val options = developerOptions("dev").get()
        options.findViewById<View>(R.id.layout_local).performClick()
        val certKeys = opened(DeveloperCertKeyActivity::class.java).get()
        val list = laidOut(certKeys.findViewById(R.id.recycler_view))

        // Row 0 is "Disabled"; row 1 is the input row where a UDID is typed.
        val input = list.findViewHolderForAdapterPosition(1)!!.itemView
        input.findViewById<EditText>(R.id.edit_udid).setText(udid)
        input.findViewById<View>(R.id.tv_ok).performClick()

        // Laid out again so that row 2, the one just added, is bound.
        val added = laidOut(list).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(listOf("Disabled", "Add UDID (first 20 Characters)", DeviceUtils.getDebugAddUdid(udid)),
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_cert_key).text.toString() })
        assertEquals(View.VISIBLE, added.visibility)
        var stored = emptyList<String>()
        // Runs on another thread and is joined, because Room by default refuses queries on the
        // main thread.
        thread { stored = HausetopiaModule.provideAppDatabase(app).developerDeviceInfo().queryAll(true).map { it.udid.savingKey } }.join()
        assertEquals(listOf(udid), stored)
    }

    @Test
    fun appLogsTurnedOnAreShownByTheLogIconAndExportedAsZip() {
        // Lets the app draw overlays, which the floating log icon needs.
        ShadowSettings.setCanDrawOverlays(true)
        AppRig.startTracking() // its tracking logs each screen's comings and goings
        val options = developerOptions("devlog")
        options.get().findViewById<View>(R.id.layout_log_system).performClick()
        val settings = opened(ParasDebugActivity::class.java)
        val appLog = settings.get().findViewById<ListItemSwitch>(ParasR.id.app_log)
        appLog.performClick()
        assertTrue(ParasPreferences.getInstance(app).isAppLogEnabled())
        assertEquals(View.VISIBLE, settings.get().findViewById<View>(ParasR.id.warning).visibility)

        // Back to the developer options; the app logs as it goes, now into its log file too.
        settings.pause().stop().destroy()
        options.pause().resume()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // The window manager can still hold icons made under other tests' applications, so the
        // newest icon of this app is the one taken.
        val icon = windows.views.filterIsInstance<DebugTipsView>().last { it.context === app }
        icon.performClick()
        val viewer = opened(ParasHistoryLogActivity::class.java).get()
        val lines = viewer.findViewById<RecyclerView>(ParasR.id.content)
        // The first two lines are the header checked below, so more than two means logged lines
        // were shown too.
        assertTrue(AppRig.await { laidOut(lines).adapter!!.itemCount > 2 })
        val shown = AppRig.texts(lines)
        assertTrue(shown.toString(), shown[0].startsWith("File name: ") && shown[1] == "App package name: ${app.packageName}")

        // The log settings again: the logs shared as a zip the app writes to Downloads.
        options.get().findViewById<View>(R.id.layout_log_system).performClick()
        val export = opened(ParasDebugActivity::class.java).get()
        // The address the app's write to Downloads is expected to get; whatever the app writes
        // there ends up in `written`.
        val download = Uri.parse("content://media/external/file/1")
        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(download, written)
        export.findViewById<View>(ParasR.id.share_logs).performClick()
        val chooser = AppRig.nextStarted(10_000)!!
        // The chooser carries the share intent itself inside EXTRA_INTENT.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "application/zip", share.action to share.type)
        assertEquals(download, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        // Only the entry names are read, from the bytes the app wrote.
        val entries = ZipInputStream(written.toByteArray().inputStream()).use { zip -> generateSequence { zip.nextEntry }.map { it.name }.toList() }
        assertTrue(entries.toString(), entries.any { it.contains("/AppLog/") && it.endsWith(".log") })
    }
}
