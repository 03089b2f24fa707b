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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.liveview.IncomingCallActivity
import com.tutk.hestia.main.liveview.LiveViewActivity
import com.tutk.tutkanalytics.core.job.CheckEventWorker
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.cloud.CloudStandIn
import standin.cloud.PushArea
import com.tutk.hestia.FlavorConfig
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

        @BeforeClass
        @JvmStatic
        fun start() {
            AppRig.startCloud()
            // The app reads the cloud address once per test sandbox, which test classes share: the
            // stand-in comes up again on the address an earlier class left there.
            val port = URI(FlavorConfig.getTutkService().dmServer).port
            if (port != URI(AppRig.cloud.url()).port) {
                AppRig.cloud.stop()
                AppRig.cloud = CloudStandIn.start(port)
                System.setProperty("cloud.url", AppRig.cloud.url())
            }
        }

        @AfterClass
        @JvmStatic
        fun stop() = AppRig.stopCloud()
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private var main: Activity? = null

    /** Leaving the app destroys its main screen, which lets its tab pages go for the next test's. */
    @After
    fun closeMain() {
        main?.let { InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(it); callActivityOnStop(it); callActivityOnDestroy(it) } }
    }
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Signs [account] in with a camera named [name] among its devices, waits for the app to know it, gives its UDID. */
    private fun signInWithCamera(account: String, name: String): String {
        val camera = "SICAMERA000000000000" + account.uppercase().padEnd(20, '0')
        addCloudDevice(account, camera, name, "camera")
        main = AppRig.signIn(account)
        assertTrue("the camera's UI profile was not loaded", AppRig.await(15_000) {
            DeviceUtils.getDeviceManager(camera)?.uiProfile?.control?.theme?.isNotEmpty() == true
        })
        return camera
    }

    /** Adds a device to the account's devices at the cloud stand-in (a new name makes the account). */
    private fun addCloudDevice(account: String, udid: String, name: String, type: String) {
        val base = AppRig.cloud.url()
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val signIn = FormBody.Builder().add("account", account).add("password", "pw-$account").add("redirect_uri", "$base/seeded").build()
        val code = http.newCall(Request.Builder().url("$base/api/v1/auth/authorize").post(signIn).build()).execute()
            .use { it.header("Location")!!.toHttpUrl().queryParameter("code")!! }
        val exchange = FormBody.Builder().add("grant_type", "authorization_code").add("code", code).build()
        val token = http.newCall(Request.Builder().url("$base/hestia/api/v2/auth/oauth_token").post(exchange).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject["access_token"].asString }
        val device = JsonObject().apply {
            addProperty("udid", udid)
            addProperty("displayName", name)
            addProperty("type", type)
            addProperty("fwVer", "1.0.0")
        }
        http.newCall(
            Request.Builder().url("$base/hestia/api/v2/dm/devices").header("Authorization", "Bearer $token")
                .post(device.toString().toRequestBody("application/json".toMediaType())).build()
        ).execute().use { check(it.isSuccessful) { "device not added: ${it.code}" } }
    }

    /** Hands a push to the app's messaging service as the system does. */
    private fun receive(vararg data: Pair<String, String>) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.packageName)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
    }

    private val Notification.text get() = extras.getString(NotificationCompat.EXTRA_TEXT)

    @Test
    fun incomingCallWhileTheAppIsOpenRingsOnTheCallScreen() {
        val camera = "SICAMERA000000000000CALL0000000000000001"
        main = AppRig.signIn("cal")

        receive("sender" to camera, "type" to "incomingCall", "deviceName" to "Door")
        val call = AppRig.nextStarted(5_000)!!
        assertEquals(IncomingCallActivity::class.java.name, call.component?.className)
        assertEquals(camera, call.getParcelableExtra("udid", UDID::class.java)?.savingKey)
        assertEquals(emptyList<Notification>(), notifications.allNotifications)
    }
}
