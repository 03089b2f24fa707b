/*
 * Registers an anonymous TutkNotificationReceiver, not exported, for its ACTION and records each
 * callback as a string. The test initialises TutkPush for the Xiaomi type and feeds XiaoMiReceiver
 * two register command messages, one accepted and one refused. It then launches
 * TutkNotificationActivity with uid and event_type extras. Idling the main looper delivers the
 * queued broadcasts, and the recorded list must match in both content and order.
 */
package com.tutk.tutkpush

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.content.ContextCompat
import org.robolectric.RuntimeEnvironment
import com.tutk.tutkpush.tutk.TutkNotificationActivity
import com.tutk.tutkpush.tutk.TutkNotificationReceiver
import com.tutk.tutkpush.xiaomi.XiaoMiReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Vendor push events reach the app's push receiver as its callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TutkPushTest {
    /**
     * Kept in callback order. Only register results, start/stop results and clicks are recorded;
     * mapping and stop failures are not.
     */
    private val heard = mutableListOf<String>()
    private val receiver = object : TutkNotificationReceiver() {
        override fun onKpnsRegister(context: Context?, result: String?, resultCode: Int) { heard.add("kpns $result") }
        override fun onKpnsMapping(context: Context?, uid: String, result: String?, resultCode: Int) {}
        override fun onStartSuccess(context: Context?, pushType: String, token: String) { heard.add("started $pushType $token") }
        override fun onStartFailed(context: Context?, pushType: String, errorCode: Int) { heard.add("failed $pushType $errorCode") }
        override fun onStopSuccess(context: Context?, pushType: String) { heard.add("stopped $pushType") }
        override fun onStopFailed(context: Context?, pushType: String, errorCode: Int) {}
        override fun onClickNotification(context: Context?, notification: PushConfig.Notification?) {
            heard.add("clicked ${notification?.uid} ${notification?.eventType}")
        }
    }

    /**
     * Every call registers the receiver again, so each test calls it once.
     */
    private fun context(): Application = RuntimeEnvironment.getApplication().also {
        ContextCompat.registerReceiver(it, receiver, IntentFilter(TutkNotificationReceiver.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @Test
    fun xiaomiRegistrationAndClickReachTheReceiver() {
        val context = context()
        TutkPush.init(context, TutkPush.PUSH_TYPE_XIAOMI)
        // Result code 0 and the first command argument make a successful registration. The id is
        // expected to arrive as the token in onStartSuccess.
        val register = MiPushCommandMessage().apply { command = "register"; resultCode = 0; commandArguments = listOf("reg-id-1") }
        XiaoMiReceiver().onReceive(context, Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_MESSAGE, register))
        // A refused registration with no arguments; onStartFailed is expected to receive error
        // code -11 for it.
        val refused = MiPushCommandMessage().apply { command = "register"; resultCode = 70000001; commandArguments = emptyList() }
        XiaoMiReceiver().onReceive(context, Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_MESSAGE, refused))

        // The extras are named "uid" and "event_type"; the click callback expects to receive them
        // as the notification's uid and eventType.
        Robolectric.buildActivity(
            TutkNotificationActivity::class.java,
            Intent(context, TutkNotificationActivity::class.java).putExtra("uid", "camera-1").putExtra("event_type", "motion")
        ).setup()
        // Broadcasts sent during the steps above run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // Exact list equality also proves that no kpns or stop callback fired.
        assertEquals(listOf("started xiaomi reg-id-1", "failed xiaomi -11", "clicked camera-1 motion"), heard)
    }
}
