/*
 * Tests the Devices tab under Robolectric, from seeding an account's devices in the cloud through
 * opening the tab, acting on a row and checking both the screen and the cloud. Each test seeds
 * devices for its own account name with fresh UDIDs, then opens the tab with devicesTab and finds
 * rows with row. UI results arrive asynchronously, so checks poll through AppRig.await rather than
 * reading once. Cloud state is read back through devices, or changed behind the app's back through
 * AppRig.call. The QR test reads the shown bitmap back to text with ZXing through decode.
 */
package com.tutk.hestia.main.devicelist

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.hestia.main.CloudRepository
import com.tutk.hestia.usecase.DeviceUseCase
import com.tutk.service.DeviceService
import com.tutk.hestia.main.control.NewControlPageActivity
import com.tutk.hestia.main.liveview.LiveViewActivity
import com.tutk.hestia.main.share.NebulaLinkActivity
import com.tutk.hestia.main.splash.SplashActivity
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.IOTC.P2PStandInDevices
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.shadows.ShadowDialog
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.AppRig.devices
import com.tutk.hausetopia.android.AppRig.devicesTab
import com.tutk.hausetopia.android.AppRig.row
import com.tutk.hausetopia.android.AppRig.seed
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Devices tab from the start, behind the P2P SDK's licence check: the account's devices listed,
 * renamed, deleted, opened and shared.
 */
@RunWith(RobolectricTestRunner::class)
class DevicesTabTest {

    /**
     * Shared by every test in the class, so two tests never draw the same UDID.
     */
    companion object {
        /** Devices of the P2P stand-in outlive a test class: this class's UDIDs are its own. */
        private val serial = AtomicLong(Random().nextInt(1 shl 30).toLong() shl 12)

        /** A new UDID of the stand-in's camera or plug kind (the cloud keys devices by UDID). */
        fun camera() = "SICAMERA000000000000" + "%020d".format(serial.incrementAndGet())
        fun plug() = "SIPLUG00000000000000" + "%020d".format(serial.incrementAndGet())

        /**
         * As a JUnit class rule, one instance serves all tests in this class, which is why the
         * UDIDs must stay unique.
         */
        @JvmField @ClassRule val cloud = AppRig.Cloud()
    }

    /** The state icon a row shows. */
    private fun stateIcon(main: Activity, name: String) = shadowOf(row(main, name).imageState.drawable).createdFromResId

    @Test
    fun theAccountsDevicesAreListedWithTheirOnlineState() {
        val lamp = plug()
        seed("dora", camera(), "Front door")
        seed("dora", lamp, "Desk lamp")
        // The lamp is marked offline before the tab opens, so the tab's first state read already
        // sees it offline.
        P2PStandInDevices.setOnline(lamp, false)
        val main = devicesTab("dora", "Front door")
        // On failure, the message lists every text on screen.
        assertTrue(AppRig.texts(main).toString(), "Desk lamp" in AppRig.texts(main))
        // Online state reaches the row after the list is drawn, so this waits for it. The lamp's
        // icon is then read directly.
        assertTrue(AppRig.await { stateIcon(main, "Front door") == R.drawable.ic_device_state_online })
        assertEquals(R.drawable.ic_device_state_offline, stateIcon(main, "Desk lamp"))
    }

    /**
     * Another phone of the account removed one device and added another: the delete of the gone
     * one is refused with the app's message, and the refresh the app broadcasts shows the cloud's list.
     */
    @Test
    fun theListFollowsChangesMadeElsewhereOnRefresh() {
        val gone = plug()
        seed("eve", camera(), "Porch")
        seed("eve", gone, "Old fan")
        val main = devicesTab("eve", "Old fan")
        // Deleting through the cloud API plays the other phone, and the tab still shows the fan.
        AppRig.call("eve", "DELETE", "/hestia/api/v2/dm/devices/$gone")
        // Seeded after the tab loaded, so the new fan appears only after a refresh.
        seed("eve", plug(), "New fan")
        row(main, "Old fan").btnDelete.performClick()
        val refused = main.getString(R.string.device_list_delete_failed)
        // Passes only once the latest dialog is showing and contains the app's delete-failed text.
        assertTrue(AppRig.await { ShadowDialog.getLatestDialog()?.let { it.isShowing && refused in AppRig.texts(it.window!!.decorView) } == true })
        // A refused delete leaves the row in place.
        assertNotNull(AppRig.viewWithText(main.window.decorView, "Old fan"))

        // The tab is expected to reload from the cloud when this local broadcast arrives.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(DeviceListFragment.REFRESH_DEVICE_LIST))
        // The reload goes to the cloud, so this wait is longer than the default.
        assertTrue("after the refresh: ${AppRig.texts(main)}",
            AppRig.await(20_000) { AppRig.viewWithText(main.window.decorView, "New fan") != null })
        assertEquals(null, AppRig.viewWithText(main.window.decorView, "Old fan"))
        assertNotNull(AppRig.viewWithText(main.window.decorView, "Porch"))
    }

    @Test
    fun aRenamedDeviceIsRenamedInTheCloud() {
        val udid = plug()
        seed("rita", udid, "Desk lamp")
        val main = devicesTab("rita", "Desk lamp")
        row(main, "Desk lamp").btnChangeName.performClick()
        // Lets the rename dialog appear before it is read.
        AppRig.idle(200)
        val edit = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_label)
        edit.setText("Porch light")
        // The keyboard's Done action submits the new name, and there is no button press.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Reads the cloud's record and matches both UDID and name, so a rename of some other
        // device does not pass.
        assertTrue(AppRig.await { devices("rita").any { it["udid"].asString == udid && it["displayName"].asString == "Porch light" } })
        assertNotNull(AppRig.viewWithText(main.window.decorView, "Porch light"))
    }

    /** A rename the cloud keeps refusing (another phone of the account removed the device) is tried again a while, then ends with the refusal. */
    @Test
    fun aRenameTheCloudKeepsRefusingEnds() {
        val udid = plug()
        seed("ruth", udid, "Fan")
        devicesTab("ruth", "Fan")
        // Removing the device first makes the cloud refuse every rename of it.
        AppRig.call("ruth", "DELETE", "/hestia/api/v2/dm/devices/$udid")
        val app = RuntimeEnvironment.getApplication()
        val database = HausetopiaModule.provideAppDatabase(app)
        val cloudDevices = ServerConfiguration.getFactory()!!.getService(DeviceService::class)!!
        // Builds the use case from the app's own database and cloud service, without the UI.
        // test() subscribes and records what the rename emits.
        val rename = DeviceUseCase(CloudRepository(app, cloudDevices, database), database).updateDeviceName(UDID(udid), "Porch fan").test()
        // True only if the rename reached a terminal event within 40 seconds, so a retry loop that
        // never stops fails here.
        assertTrue("the rename never ended", rename.await(40, TimeUnit.SECONDS))
        // Ended but not completed means the rename ended with an error.
        rename.assertNotComplete()
    }

    @Test
    fun aDeletedDeviceLeavesTheListAndTheCloud() {
        val kettle = plug()
        seed("dan", camera(), "Garage")
        seed("dan", kettle, "Kettle")
        val main = devicesTab("dan", "Kettle")
        row(main, "Kettle").btnDelete.performClick()
        assertTrue(AppRig.await { AppRig.viewWithText(main.window.decorView, "Kettle") == null })
        // Checks the cloud as well as the screen.
        assertFalse(devices("dan").any { it["udid"].asString == kettle })
        // The other device's row is untouched.
        assertNotNull(AppRig.viewWithText(main.window.decorView, "Garage"))
    }

    @Test
    fun aCameraOpensOnItsLiveView() {
        seed("olga", camera(), "Nursery")
        val main = devicesTab("olga", "Nursery")
        row(main, "Nursery").content.performClick()
        // Reads the intent the row click started, waiting up to 5 seconds.
        val next = AppRig.nextStarted(5_000)
        assertEquals(LiveViewActivity::class.java.name, next?.component?.className)
        // Also launches it, so a live view that fails to start fails the test.
        assertTrue(AppRig.start(next!!) is LiveViewActivity)
    }

    /** The splash's live-view link of a camera of the account opens its live view once the list has it. */
    @Test
    fun aLiveViewLinkOpensTheCamerasLiveView() {
        val udid = camera()
        seed("lia", udid, "Den")
        // Opening the tab once puts the camera in the app's list before the link is followed.
        devicesTab("lia", "Den")
        AppRig.newProcess()
        // The camera is named only by its deviceUdid query parameter.
        val link = Uri.parse("com.tutk.hausetopia.android://com.tutk.kalayapp/liveview?deviceUdid=$udid")
        val app = RuntimeEnvironment.getApplication()
        AppRig.start(Intent(Intent.ACTION_VIEW, link).setClass(app, SplashActivity::class.java))
        // Starts whatever the splash launched next, waiting up to 6 seconds.
        AppRig.start(AppRig.nextStarted(6_000)!!)
        // The live view is opened only once the list has the camera, so this polls the app's
        // started activities.
        assertTrue(AppRig.await(20_000) { shadowOf(app).nextStartedActivity?.component?.className == LiveViewActivity::class.java.name })
    }

    @Test
    fun aPlugOpensOnItsControlPage() {
        seed("paul", plug(), "Heater")
        val main = devicesTab("paul", "Heater")
        row(main, "Heater").content.performClick()
        val next = AppRig.nextStarted(5_000)
        assertEquals(NewControlPageActivity::class.java.name, next?.component?.className)
        val page = AppRig.start(next!!)
        // The control page is expected to fill its content with a UITheme view.
        assertTrue(page.findViewById<ViewGroup>(R.id.content).getChildAt(0) is UITheme)
    }

    /** Also the tab's harmless mistake: the link's "open in app" with no app for it installed. */
    @Test
    fun aDeviceSharedByLinkShowsItsQrCode() {
        val udid = camera()
        seed("sam", udid, "Hallway")
        val main = devicesTab("sam", "Hallway")
        row(main, "Hallway").btnNebulaLink.performClick()
        val next = AppRig.nextStarted(5_000)
        assertEquals(NebulaLinkActivity::class.java.name, next?.component?.className)
        val link = AppRig.start(next!!)
        val image = link.findViewById<ImageView>(R.id.qrcode)
        // The QR image is drawn asynchronously, so this waits for a bitmap.
        assertTrue(AppRig.await { image.drawable is BitmapDrawable })
        val code = decode((image.drawable as BitmapDrawable).bitmap)
        // The shared payload must carry the UDID, the device name and "share"; the failure message
        // shows the decoded text.
        assertTrue(code, code.contains(udid) && code.contains("Hallway") && code.contains("share"))

        // With this set, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, so the deep link reaches the app's no-app path.
        shadowOf(link.application).checkActivities(true)
        link.findViewById<View>(R.id.deeplink).performClick()
        AppRig.idle()
        val message = ShadowDialog.getLatestDialog()
        assertTrue(message.isShowing)
        assertTrue(link.getString(R.string.nebula_link_page_can_not_find_apps) in AppRig.texts(message.window!!.decorView))
    }

    /**
     * Throws if no QR code is found in the bitmap.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies ARGB pixels row by row, with a stride of one width.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // PURE_BARCODE tells ZXing that the image holds only an unrotated code, which it then
        // decodes.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }
}
