package com.tutk.hestia.main.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.liveview.IncomingCallActivity
import com.tutk.hestia.main.liveview.LiveViewActivity
import com.tutk.hestia.main.control.NewControlPageActivity
import com.tutk.tutkanalytics.core.job.CheckEventWorker
import com.tutk.tutkanalytics.local.TADatabase
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.cloud.CloudStandIn
import standin.cloud.PushArea
import java.net.URI

/**
 * Push and analytics jobs from the start: a signed-in account's camera sends a push, handed to the
 * app's messaging service as the system hands it; the notification opened leads through PushActivity
 * to the camera's live view, a call while the app is open rings on the call screen. A page the
 * user opens is tracked and uploaded to the cloud by the app's worker.
 */
@RunWith(RobolectricTestRunner::class)
class PushAndTrackingJobsTest {
    companion object {
        @JvmField @ClassRule val cloud = AppRig.Cloud()
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private var main: Activity? = null

    /** Leaving the app destroys its main screen, which lets its tab pages go for the next test's. */
    @After
    fun closeMain() { main?.let(AppRig::leave) }
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Signs [account] in behind the licence check with [devices] (UDID to name) among its devices; waits for the app to know them. */
    private fun signInWith(account: String, vararg devices: Pair<String, String>) {
        devices.forEach { (udid, name) -> AppRig.seed(account, udid, name) }
        AppRig.behindLicence()
        main = AppRig.signIn(account)
        // Waits until every device's UI profile has a theme, since the pages opened later are
        // chosen from it.
        assertTrue("the devices' UI profiles were not loaded", AppRig.await(20_000) {
            devices.all { DeviceUtils.getDeviceManager(it.first)?.uiProfile?.control?.theme?.isNotEmpty() == true }
        })
    }

    /** The notification the app shows for a push of [type] from [udid] (the only one shown). */
    private fun notified(udid: String, type: String, name: String): Notification {
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Every earlier notification is cancelled just before this push, so single() below sees
        // only the one this push makes. Two left over would fail it.
        receive("sender" to udid, "type" to type, "deviceName" to name)
        assertTrue("no notification for $type", AppRig.await { notifications.allNotifications.isNotEmpty() })
        return notifications.allNotifications.single()
    }

    /** Taps [shown]: the relay screen it opens; gives the page that one opens. */
    private fun open(shown: Notification): Intent {
        shown.contentIntent.send()
        // The notification starts only PushActivity. It is started here so that it can choose and
        // start the device's page.
        val relay = AppRig.nextStarted(3_000)
        assertEquals(PushActivity::class.java.name, relay?.component?.className)
        AppRig.start(relay!!)
        return AppRig.nextStarted(10_000) ?: throw AssertionError("PushActivity opened no page")
    }

    /** Hands a push to the app's messaging service as the system does. */
    private fun receive(vararg data: Pair<String, String>) {
        // The action and package are the ones the messaging service's filter takes. Each pair
        // becomes one extra, as a push's data keys do.
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.packageName)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // A fresh service is built for each push and given one start command (no flags, start id
        // 1).
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
    }

    private val Notification.text get() = extras.getString(NotificationCompat.EXTRA_TEXT)

    @Test
    fun aNotificationOpensTheCamerasLiveViewOrThePlugsControlPage() {
        val camera = "SICAMERA000000000000PAM00000000000000001"
        val plug = "SIPLUG00000000000000PAM00000000000000002"
        signInWith("pam", camera to "Porch", plug to "Heater")

        val motion = notified(camera, "pir", "Porch")
        assertEquals("Porch detected motion.", motion.text)
        // The plug's push comes before the camera's notification is tapped: each opens its own device.
        val heater = notified(plug, "turnOn", "Heater")
        val live = open(motion)
        // The parcelled UDID's savingKey is the string the device was seeded with.
        assertEquals(camera, live.getParcelableExtra("device_uid", UDID::class.java)?.savingKey)
        assertTrue(AppRig.start(live) is LiveViewActivity)

        // The plug's control page is asked for with the plug's UDID (the page itself does not open
        // yet: its theme "basicPlugControl" is not found, as from the Devices tab).
        val control = open(heater)
        assertEquals(NewControlPageActivity::class.java.name, control.component?.className)
        assertEquals(plug, control.getParcelableExtra("device_uid", UDID::class.java)?.savingKey)

        // A call's notification opens the camera's call screen; one of a device the app does not
        // know opens nothing and says so.
        AppRig.start(PushActivity.generateIntent(app, camera, "incomingCall")!!)
        val call = AppRig.nextStarted(10_000)
        assertEquals(IncomingCallActivity::class.java.name, call?.component?.className)
        assertEquals(camera, call?.getParcelableExtra("udid", UDID::class.java)?.savingKey)
        // Same form as the seeded UDIDs but never seeded, so the app does not know this device.
        val stranger = "SICAMERA000000000000PAM00000000000000009"
        val relay = AppRig.start(PushActivity.generateIntent(app, stranger, "pir")!!)
        assertTrue(AppRig.await { relay.isFinishing })
        assertEquals("Can not find device: $stranger", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pageViewsAreUploadedByTheWorkerAndKeptWhileTheUploadFails() {
        AppRig.startTracking()
        main = AppRig.signIn("tia")
        main!!.findViewById<View>(R.id.action_about).performClick()
        AppRig.idle(300)
        uploadByTheWorker()
        assertTrue(uploaded().toString(), uploaded().any { it.contains("\"target\":\"Account Page\"") })

        // The cloud is out of reach: the worker's upload fails and the next page view stays kept.
        main!!.findViewById<View>(R.id.action_device).performClick()
        AppRig.idle(300)
        main!!.findViewById<View>(R.id.action_about).performClick()
        // The new page view must be in the database before the cloud stops. Otherwise the later
        // check could pass on an event not yet written.
        assertTrue(AppRig.await { "PageViewed" in stored() })
        val port = URI(AppRig.cloud.url()).port
        AppRig.cloud.stop()
        try {
            uploadByTheWorker()
            assertTrue(stored().toString(), "PageViewed" in stored())
        } finally {
            // Done in finally so that the class's later tests find a cloud even when the assertion
            // above fails.
            AppRig.cloud = CloudStandIn.start(port)
        }
    }

    /** Runs the app's upload worker (made by the app's worker factory) to its end. */
    private fun uploadByTheWorker() {
        val work = WorkManager.getInstance(app)
        // The result future completes once the request is enqueued, not when the work has run. The
        // wait below covers the run.
        CheckEventWorker.run { work.enqueueCheckEventRequest() }.result.get()
        assertTrue("the upload worker did not finish", AppRig.await(20_000) {
            // The wait ends only when every work under the unique name has finished. A failed
            // upload is also a finished state, so the same wait serves the test where the cloud is
            // down.
            work.getWorkInfosForUniqueWork(CheckEventWorker.TAG).get().all { it.state.isFinished }
        })
    }

    /** The events the cloud received, one JSON text each. */
    private fun uploaded(): List<String> = AppRig.cloud.area(PushArea::class.java).trackedEvents()
        .flatMap { it.getAsJsonArray("events") }.map { it.toString() }

    /** The types of the events the app keeps in its analytics database. */
    private fun stored(): List<String> {
        val database = TADatabase.build(app)
        var types = emptyList<String>()
        // The query runs on a separate thread, and join() waits for it before the database closes.
        // types is read only after the join, so it holds the query's result.
        thread { types = runBlocking { database.eventDao().getEventEntities(Long.MAX_VALUE) }.map { it.eventType } }.join()
        database.close()
        return types
    }

    @Test
    fun incomingCallWhileTheAppIsOpenRingsOnTheCallScreen() {
        val camera = "SICAMERA000000000000CALL0000000000000001"
        main = AppRig.signIn("cal")

        receive("sender" to camera, "type" to "incomingCall", "deviceName" to "Door")
        val call = AppRig.nextStarted(5_000)!!
        assertEquals(IncomingCallActivity::class.java.name, call.component?.className)
        assertEquals(camera, call.getParcelableExtra("udid", UDID::class.java)?.savingKey)
        // With the app in front, the call opens a screen and posts no notification.
        assertEquals(emptyList<Notification>(), notifications.allNotifications)
    }

    @Test
    fun incomingCallWhileTheAppIsInTheBackgroundRingsAsANotification() {
        main = AppRig.signIn("bak")
        // Pausing and stopping the main screen puts the app in the background, so the same kind of
        // push comes as a notification.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main!!); callActivityOnStop(main!!) }
        val shown = notified("SICAMERA000000000000BAK00000000000000001", "incomingCall", "Door")
        assertEquals("Door is calling.", shown.text)
        // Calls are posted on a channel of their own, named from the package.
        assertEquals(app.packageName + "_incomingCall", shown.channelId)
    }
}
