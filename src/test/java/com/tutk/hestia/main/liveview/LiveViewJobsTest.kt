package com.tutk.hestia.main.liveview

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.base.BaseActivity
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.eventlist.EventListActivity
import com.tutk.hestia.main.push.FCMService
import com.tutk.hestia.nebula.protocol.AppFunction
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The live view jobs from the start, with a camera of the account seeded in the cloud stand-in.
 * The device SDK refuses the app's licence at start-up (its stand-in refuses every key, and the
 * check stays in force), so the app can make no device connection: what is asserted is the app's
 * own state behind that refusal.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startCloud() = AppRig.startCloud()

        @AfterClass
        @JvmStatic
        fun stopCloud() = AppRig.stopCloud()

        /** Gives [account] a camera in the cloud stand-in, through its own sign-in and device endpoints. */
        fun seedCamera(account: String, udid: String, name: String) {
            val http = OkHttpClient.Builder().followRedirects(false).build()
            val url = AppRig.cloud.url()
            val form = FormBody.Builder().add("account", account).add("password", "pw-$account")
                .add("redirect_uri", "seed://done").add("client_id", "seed").build()
            val location = http.newCall(Request.Builder().url("$url/api/v1/auth/authorize").post(form).build())
                .execute().use { it.header("Location")!! }
            val code = location.substringAfter("code=").substringBefore('&')
            val tokenForm = FormBody.Builder().add("grant_type", "authorization_code").add("code", code).build()
            val token = http.newCall(Request.Builder().url("$url/hestia/api/v2/auth/oauth_token").post(tokenForm).build())
                .execute().use { JSONObject(it.body!!.string()).getString("access_token") }
            val record = JSONObject().put("udid", udid).put("displayName", name).put("fwVer", "1.0.0").put("type", "camera")
            http.newCall(
                Request.Builder().url("$url/hestia/api/v2/dm/devices").header("Authorization", "Bearer $token")
                    .post(record.toString().toRequestBody("application/json".toMediaType())).build()
            ).execute().use { check(it.isSuccessful) { "seeding failed: ${it.code}" } }
        }
    }

    private fun shownDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The texts of the dialogs the app shows now. */
    private fun dialogTexts(): List<String> = shownDialogs().flatMap { AppRig.texts(it.window!!.decorView) }

    /**
     * No connection to the camera can be made, so the Devices tab lists nothing to tap, and the
     * live view that the tab opens for a camera (its intent) turns the device down: no buttons.
     */
    @Test
    fun liveViewOfACameraFromTheDevicesTab() {
        val udid = "SICAMERA000000000000LIVE0001"
        seedCamera("liv", udid, "Porch camera")
        val main = AppRig.signIn("liv")
        AppRig.idle(3_000)
        assertNull(AppRig.viewWithText(main.window.decorView, "Porch camera"))
        assertNull(DeviceUtils.getDeviceManager(UDID(udid)))

        val live = AppRig.start(LiveViewActivity.newIntent(main, UDID(udid))) as LiveViewActivity
        AppRig.idle(1_000)
        assertFalse(live.viewModel.isValidIntent())
        assertNull(live.findViewById<RecyclerView>(R.id.recycler_view_function_bar).adapter)
        assertEquals(View.GONE, live.findViewById<View>(R.id.layout_record).visibility)
    }

    /** The event list the live view opens (the intent it sends): the query finds no device and keeps loading. */
    @Test
    fun eventListOfTheCamera() {
        val udid = "SICAMERA000000000000LIVE0002"
        seedCamera("evt", udid, "Yard camera")
        val main = AppRig.signIn("evt")
        val live = AppRig.start(LiveViewActivity.newIntent(main, UDID(udid)))
        var intent: Intent? = null
        AppFunction.gotoEventListPage(live, UDID(udid)) { intent = it; Unit }
        val events = AppRig.start(intent!!)
        AppRig.idle(2_000)

        assertEquals(EventListActivity::class.java, events.javaClass)
        assertTrue(AppRig.texts(events).contains(events.getString(R.string.event_list_title)))
        assertTrue(((events as BaseActivity).loadingDialog as Dialog).isShowing)
        assertNull(events.findViewById<RecyclerView>(R.id.recycler_view).adapter)
        assertFalse(events.findViewById<View>(R.id.btn_search).isEnabled)
    }

    /** The push message of a device's event, handed to the app's messaging service as the system hands it. */
    private fun push(sender: String, type: String, deviceName: String) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("sender", sender).putExtra("type", type).putExtra("deviceName", deviceName)
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * A doorbell call while the app is open: the call screen as the messaging service starts it.
     * The stream cannot connect, so the app offers to try again; an answer cannot reach the
     * device, so the call stays unanswered; reject ends the call screen.
     */
    @Test
    fun incomingCallAcceptedAndRejected() {
        val udid = "SICAMERA000000000000LIVE0003"
        seedCamera("call", udid, "Front door")
        AppRig.signIn("call")

        push(udid, "incomingCall", "Front door")
        val started = AppRig.nextStarted(10_000) ?: error("the push started no screen")
        assertEquals(IncomingCallActivity::class.java.name, started.component?.className)
        val call = AppRig.start(started)
        AppRig.idle(1_000)
        val incoming = call.findViewById<View>(R.id.incoming_call_layout)
        val accepted = call.findViewById<View>(R.id.accepted_call_layout)
        assertEquals(View.VISIBLE, incoming.visibility)
        assertEquals(View.GONE, accepted.visibility)
        assertTrue(dialogTexts().contains(call.getString(R.string.dialog_something_wrong_try_again)))

        incoming.findViewById<View>(R.id.answer_call).performClick()
        AppRig.idle(1_000)
        assertEquals(View.GONE, accepted.visibility)
        assertFalse(call.isFinishing)

        incoming.findViewById<View>(R.id.reject_call).performClick()
        assertTrue(AppRig.await(5_000) { call.isFinishing })
    }
}
