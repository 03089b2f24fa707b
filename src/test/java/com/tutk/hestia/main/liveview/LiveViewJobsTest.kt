package com.tutk.hestia.main.liveview

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.eventlist.EventListActivity
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.main.push.FCMService
import com.tutk.hestia.nebula.protocol.AppFunction
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The live view jobs from the start, behind the P2P SDK's licence check: a camera of the account
 * seeded in the cloud stand-in, listed by the Devices tab and connected to the P2P stand-in's
 * in-memory device, which gives no audio or video frames.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewJobsTest {

    companion object {
        @JvmField @ClassRule val cloud = AppRig.Cloud()

        /** What the P2P stand-in's device [udid] keeps under [key] (its JSON commands' store). */
        fun deviceStore(udid: String): MutableMap<String, String> = P2PStandInDevices.device(udid).settings

        /** How many AV channels are open on the P2P stand-in's sessions with device [udid]. */
        @Suppress("UNCHECKED_CAST")
        fun avChannelsOf(udid: String): Int {
            fun <T> field(name: String) = P2PStandInDevices::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as T
            val sessions = field<Map<Int, String>>("sessions")
            // avChannels maps each channel to its session and sessions maps session to UDID; with
            // channels {1→7, 2→7, 3→8} and sessions {7→udid, 8→other} the count is 2.
            return field<Map<Int, Int>>("avChannels").values.count { sessions[it] == udid }
        }

        /** The bytes of talk audio the P2P stand-in's device [udid] has received. */
        fun speakerBytes(udid: String): Long {
            val field = P2PStandInDevices.Device::class.java.getDeclaredField("speakerBytes").apply { isAccessible = true }
            return (field.get(P2PStandInDevices.device(udid)) as java.util.concurrent.atomic.AtomicLong).get()
        }
    }

    /**
     * Signs [account] in behind the licence check and taps its camera's row on the Devices tab;
     * gives the live view it opens once the session's AV channel is connected and the profile's
     * buttons are shown.
     */
    private fun connectedLiveView(account: String, udid: String, name: String): LiveViewActivity {
        AppRig.seed(account, udid, name)
        AppRig.row(AppRig.devicesTab(account, name), name).content.performClick()
        val live = AppRig.start(AppRig.nextStarted(5_000) ?: error("the row opened nothing")) as LiveViewActivity
        assertTrue("no AV session with the camera", AppRig.await(20_000) {
            // Exactly four enabled buttons mark the profile as shown; any other count keeps
            // waiting until the 20 s run out.
            DeviceManager.isDeviceStreamProtocolConnected(UDID(udid)) && buttons(live).values.count { it.isEnabled } == 4
        })
        return live
    }

    /** [view] is drawn whole inside its window. */
    private fun onScreen(view: View) = Rect().let { view.getGlobalVisibleRect(it) && view.width > 0 && it.width() == view.width && it.height() == view.height }

    /** The live view's function-bar buttons by the app function each runs. */
    private fun buttons(live: LiveViewActivity): Map<AppFunction.FunctionType, View> {
        val bar = live.findViewById<RecyclerView>(R.id.recycler_view_function_bar)
        val found = HashMap<AppFunction.FunctionType, View>()
        for (i in 0 until (bar.adapter?.itemCount ?: 0)) {
            // Rows not laid out have no holder yet and are skipped, so only buttons the bar has
            // bound are found.
            val holder = bar.findViewHolderForAdapterPosition(i) as? LiveViewProfileHolder ?: continue
            val button = holder.getView() as? ViewGroup ?: continue
            // The clickable button is the holder view's first child.
            found[holder.getAppFunctionType()] = button.getChildAt(0)
        }
        return found
    }

    /** Connected to the camera's AV channel, its buttons enabled; talk sends the phone's audio to the device until turned off. */
    @Test
    fun liveViewConnectsAndTalks() {
        // Each test has its own fixed UDID, so one test's device store never leaks into another's.
        val udid = "SICAMERA000000000000LIVE1001"
        // The capability is stored before connecting so the app finds a speaker: PCM at 8000 Hz,
        // 16-bit, mono.
        deviceStore(udid)["CameraCapability"] = """{"channels":[{"channelId":0,"speaker":{"presets":[""" +
            """{"name":"default","codec":"pcm","sampleRate":8000,"bitsPerSample":16,"channelCount":1}]}}]}"""
        val live = connectedLiveView("liv1", udid, "Porch camera")
        assertEquals(View.GONE, live.findViewById<View>(R.id.tv_play_failed).visibility)
        assertTrue((listOf(live.findViewById<View>(R.id.player), live.findViewById(R.id.ptz_view)) + buttons(live).values).all(::onScreen))
        assertEquals(1, avChannelsOf(udid))

        // Talk records from the microphone, so the permission must be granted before the button is
        // pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val talk = buttons(live)[AppFunction.FunctionType.PlayAppAudioOnDevice]!!
        talk.performClick()
        assertTrue("the device got no talk audio", AppRig.await(10_000) { speakerBytes(udid) > 0 })
        AppRig.idle(500)
        talk.performClick()
        // An await that never succeeds is a one-second pause with the looper running, so audio
        // still in flight arrives before the count is taken.
        AppRig.await(1_000) { false }
        val sent = speakerBytes(udid)
        // The same count a second later proves the talk stopped.
        AppRig.await(1_000) { false }
        assertEquals("talk went on after it was turned off", sent, speakerBytes(udid))
    }

    /** A snapshot is stored in the media store under the camera's name; a recording the player never completes ends with the app's message. */
    @Test
    fun snapshotStoredAndRecordingEnded() {
        val udid = "SICAMERA000000000000LIVE1002"
        // The snapshot is only stored while external storage reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Registered under the media store's authority, the fixture receives the app's inserts
        // instead of the system.
        val media = Robolectric.setupContentProvider(MediaStoreFixture::class.java, MediaStore.AUTHORITY)
        val live = connectedLiveView("liv2", udid, "Yard camera")
        AppRig.idle(100)

        buttons(live)[AppFunction.FunctionType.LiveViewSnapshotOnApp]!!.performClick()
        // The row and its file exist from the insert on, so the bytes written are what is awaited.
        assertTrue("no JPEG stored", AppRig.await(5_000) { media.files.singleOrNull()?.let { it.length() > 2 } == true })
        val row = media.rows.single()
        assertEquals("DCIM/${live.getString(R.string.app_name)}/Snapshot/Yard camera", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"))
        val jpeg = media.files.single().readBytes()
        // FF D8 is the JPEG start-of-image marker.
        assertTrue(jpeg.size > 2 && jpeg[0] == 0xFF.toByte() && jpeg[1] == 0xD8.toByte())

        val record = buttons(live)[AppFunction.FunctionType.RecordLiveViewOnApp]!!
        record.performClick()
        AppRig.idle(500)
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.layout_record).visibility)
        record.performClick()
        AppRig.idle(500)
        assertEquals(View.GONE, live.findViewById<View>(R.id.layout_record).visibility)
        assertTrue(AppRig.await(12_000) { ShadowToast.getTextOfLatestToast() == live.getString(R.string.tips_record_failed) })
    }

    /** The live view's event button opens the device's event list (its own answer to the query); a row plays that event. */
    @Test
    fun eventListAndPlayback() {
        val udid = "SICAMERA000000000000LIVE1003"
        // The device's event times are in seconds, not milliseconds.
        val now = System.currentTimeMillis() / 1000
        deviceStore(udid)["EventList"] =
            """{"value":[{"eventType":"motion","timestamp":${now - 3600},"duration":20,"fileName":"ev-1.mp4","fileSize":10},""" +
                """{"eventType":"alarm","timestamp":${now - 600},"duration":30,"fileName":"ev-2.mp4","fileSize":10}]}"""
        val live = connectedLiveView("liv3", udid, "Gate camera")
        buttons(live)[AppFunction.FunctionType.GotoEventListPage]!!.performClick()
        val intent = AppRig.nextStarted(5_000) ?: error("the event button opened nothing")
        assertEquals(EventListActivity::class.java.name, intent.component?.className)
        val events = AppRig.start(intent)
        assertTrue(AppRig.await(5_000) { AppRig.viewWithText(events.window.decorView, "motion") != null })
        val texts = AppRig.texts(events)
        // The newer alarm event must come before the motion one; a missing text gives -1 and fails
        // as well.
        assertTrue(texts.toString(), texts.indexOf("alarm") in 0 until texts.indexOf("motion"))

        var row: View = AppRig.viewWithText(events.window.decorView, "motion")!!
        // The click listener sits on the row layout, so the walk climbs from the text up to it.
        while (row.id != R.id.item_layout) row = row.parent as View
        row.performClick()
        assertTrue(AppRig.await(5_000) { events.findViewById<View>(R.id.layout_play_ctrl).visibility == View.VISIBLE })
        val player = events.findViewById<HowardPlayer>(R.id.layout_play_view)
        assertTrue(AppRig.await(5_000) { player.isPlaying() })
        assertEquals("Gate camera", events.findViewById<TextView>(R.id.tv_play_title).text.toString())
        assertTrue(events.findViewById<TextView>(R.id.tv_play_data).text.isNotEmpty())
    }

    /** The push message of a device's event, handed to the app's messaging service as the system hands it. */
    private fun push(sender: String, type: String, deviceName: String) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("sender", sender).putExtra("type", type).putExtra("deviceName", deviceName)
        // Flags 0 and start id 1 are those of a first start of the service.
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
    }

    /** The call screen the next push starts. */
    private fun nextCall(): Intent {
        while (true) {
            // Other screens started along the way are skipped; each wait is up to 10 s and fails
            // when nothing more starts.
            val next = AppRig.nextStarted(10_000) ?: error("the push started no call screen")
            if (next.component?.className == IncomingCallActivity::class.java.name) return next
        }
    }

    /**
     * A doorbell call while the app is open (the push as the messaging service gets it): answered,
     * it shows the call with the device, and hanging up closes the call and its AV channel; a call
     * of another doorbell rejected ends its screen the same way.
     */
    @Test
    fun incomingCallAcceptedAndRejected() {
        val front = "SICAMERA000000000000LIVE1004"
        val back = "SICAMERA000000000000LIVE1005"
        AppRig.seed("call1", front, "Front door")
        AppRig.seed("call1", back, "Back door")
        AppRig.devicesTab("call1", "Back door")

        push(front, "incomingCall", "Front door")
        val call = AppRig.start(nextCall())
        // The call screen opens an AV channel before it is answered.
        assertTrue(AppRig.await(5_000) { avChannelsOf(front) == 1 })
        call.findViewById<View>(R.id.answer_call).performClick()
        assertTrue(AppRig.await(5_000) { call.findViewById<View>(R.id.accepted_call_layout).visibility == View.VISIBLE })
        assertEquals(View.GONE, call.findViewById<View>(R.id.incoming_call_layout).visibility)
        assertTrue(AppRig.texts(call).contains("Front door"))
        assertTrue(listOf(R.id.timer, R.id.talk, R.id.cut_call).all { onScreen(call.findViewById(it)) })
        call.findViewById<View>(R.id.cut_call).performClick()
        // Hanging up must both close the screen and bring the channels back to zero.
        assertTrue(AppRig.await(5_000) { call.isFinishing && avChannelsOf(front) == 0 })

        push(back, "incomingCall", "Back door")
        val second = AppRig.start(nextCall())
        assertTrue(AppRig.await(5_000) { avChannelsOf(back) == 1 })
        second.findViewById<View>(R.id.reject_call).performClick()
        assertTrue(AppRig.await(5_000) { second.isFinishing && avChannelsOf(back) == 0 })
        assertEquals(View.GONE, second.findViewById<View>(R.id.accepted_call_layout).visibility)
    }
}

/** The system's media store on the test host: keeps each inserted row and the bytes written to it. */
class MediaStoreFixture : ContentProvider() {
    val rows = ArrayList<ContentValues>()
    val files = ArrayList<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The values are copied, so the caller's later changes do not alter the kept row.
        rows.add(ContentValues(values))
        files.add(File.createTempFile("media", null))
        // The nth insert gets id n, and openFile maps it back to files[n - 1]; the second insert's
        // URI ends in 2 and opens files[1].
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    /**
     * An id never inserted throws here rather than opening a file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
