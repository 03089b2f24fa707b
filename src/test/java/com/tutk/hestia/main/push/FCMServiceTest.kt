/*
 * Delivers pushes to FCMService through the intent action the messaging system uses, then checks
 * the notifications it posts. receive puts each pair into the intent as an extra, starts the
 * service and waits until the notification manager holds anything. The tests cover the wording
 * with and without a device name, the channel, the page a notification opens, and a message
 * without a sender, which posts nothing.
 */
package com.tutk.hestia.main.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A push handed to FCMService as the system hands it: the message of a device that is not in the
 * app's database is worded from its type and shown on the app's channel (a call's, on its own:
 * PushAndTrackingJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FCMServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Returns every notification the manager holds, not only new ones, and stops waiting once any
     * is there. A second receive in one test therefore needs the first notification cancelled, as
     * the cancelAll below does.
     */
    private fun receive(vararg data: Pair<String, String>): List<Notification> {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        // Idling runs what the service posted to the main looper. For a dropped message the loop
        // runs the full ten seconds before the empty list comes back.
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return notifications.allNotifications
    }

    private val Notification.text get() = extras.getString(NotificationCompat.EXTRA_TEXT)

    @Test
    fun knownTypeIsWordedWithTheDeviceNameAndOpensThePushPage() {
        val shown = receive("sender" to "CAMERA00000000000000AAAA", "type" to "pir", "deviceName" to "Front door").single()
        assertEquals("Front door detected motion.", shown.text)
        assertEquals(app.packageName, shown.channelId)
        // The content intent is read back through its shadow to the activity it starts.
        assertEquals(PushActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun callAnsweredElsewhereHasNoPageToOpen() {
        val shown = receive("sender" to "DOORBELL000000000000AAAA", "type" to "callAccepted", "deviceName" to "Door").single()
        assertNull(shown.contentIntent)
    }

    @Test
    fun unknownTypeIsShownAsItCame() {
        assertEquals("newThing", receive("sender" to "PLUG0000000000000000AAAA", "type" to "newThing", "deviceName" to "Lamp").single().text)
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Without a device name, the sender is appended on its own line.
        assertEquals("newThing\nfrom PLUG0000000000000000AAAA", receive("sender" to "PLUG0000000000000000AAAA", "type" to "newThing").single().text)
    }

    @Test
    fun messageWithoutSenderIsDropped() {
        assertEquals(emptyList<Notification>(), receive("type" to "pir", "deviceName" to "Front door"))
    }
}
