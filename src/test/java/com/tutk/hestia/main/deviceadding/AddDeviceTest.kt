package com.tutk.hestia.main.deviceadding

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.NavigationPage
import com.tutk.hestia.main.deviceadding.iris.IrisQrCodeActivity
import com.tutk.hestia.main.deviceadding.iris.IrisWifiActivity
import com.tutk.hestia.main.deviceadding.model.HestiaQRCode
import com.tutk.hestia.main.deviceadding.setwifi.WiFiSettingActivity
import com.tutk.hestia.widget.tk.TkActionbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo
import standin.cloud.IrisArea
import com.tutk.IOTC.BleDevicePeer
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.ditto.model.UDID
import com.tutk.ditto.core.GlobalTool
import com.tutk.ditto.core.TkRegion
import com.tutk.ditto.fortest.GlobalToolDummy
import java.util.Collections

/**
 * Adding a device from the start: the Devices tab's "+" opens the adding screen, which scans QR
 * codes, Bluetooth and the LAN; the Iris button leads to the Wi-Fi form and the Iris QR code. The
 * jobs begin behind the P2P SDK's licence check; the devices are the P2P stand-in's.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {

    companion object {
        @JvmField @ClassRule val cloud = AppRig.Cloud(IrisArea())
    }

    /** The tabs' fragments are kept by the app for its one process; each test's app starts anew. */
    @Before
    fun releaseTabs() = listOf(NavigationPage.DeviceList, NavigationPage.VsaasEvent, NavigationPage.Scene, NavigationPage.Me).forEach { it.release() }

    /** Signs in, taps "+" on the Devices tab and starts the adding screen the app asks for. */
    private fun addingScreen(account: String, tool: GlobalTool = GlobalToolDummy()): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        AppRig.behindLicence(tool)
        val main = AppRig.signIn(account)
        main.findViewById<View>(R.id.btn_add).performClick()
        val next = AppRig.nextStarted(5_000)
        assertEquals(AddDeviceActivity::class.java.name, next?.component?.className)
        return AppRig.start(next!!)
    }

    /** What the scanner does with a code it read: hands its text to the screen's delegate. */
    private fun scan(screen: Activity, code: String) {
        val scanner = screen.findViewById<QRCodeView>(R.id.scan_qr_code_ZXing_view)
        val delegate = QRCodeView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }
        (delegate.get(scanner) as QRCodeView.Delegate).onScanQRCodeSuccess(code)
    }

    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { AppRig.texts(it) } ?: emptyList()

    @Test
    fun aMalformedQrCodeShowsTheAppsMessage() {
        val screen = addingScreen("mia")
        scan(screen, "not a device code")
        val message = screen.getString(R.string.tips_qrcode_error)
        assertTrue(dialogTexts().toString(), AppRig.await { message in dialogTexts() })

        // A code that names AP pairing but no access point to join has no usable pairing mode.
        ShadowDialog.getLatestDialog().dismiss()
        scan(screen, """{"u":"SIPLUG00000000000000M0000000000000000001","p":["ap"]}""")
        assertTrue(dialogTexts().toString(), AppRig.await { message in dialogTexts() })
    }

    @Test
    fun aDeviceQrCodeOnTheNetworkIsBoundAndNamed() {
        val udid = plugFromTheFactory("SIPLUG00000000000000Q0000000000000000001")
        val screen = addingScreen("quinn")
        scan(screen, """{"u":"$udid","c":"123456","p":["eth"]}""")
        nameTheBoundDevice(screen, "Porch plug")
        assertTrue(AppRig.await { screen.isFinishing })
        assertEquals(udid, shadowOf(screen).resultIntent.getParcelableExtra<UDID>("newDevice")?.toString())
    }

    /** A code naming another region than the app's: the device is bound in that region, then the app's is set again. */
    @Test
    fun aDeviceQrCodeOfAnotherRegionIsBoundInThatRegion() {
        val udid = plugFromTheFactory("SIPLUG00000000000000Q0000000000000000002")
        val regions = Collections.synchronizedList(ArrayList<TkRegion>())
        val screen = addingScreen("rhea", object : GlobalTool by GlobalToolDummy() {
            override fun setRegion(region: TkRegion) { regions.add(region) }
        })
        scan(screen, """{"u":"$udid","c":"123456","p":["eth"],"re":"us"}""")
        nameTheBoundDevice(screen, "Porch plug")
        assertTrue(AppRig.await { screen.isFinishing })
        assertEquals(listOf(TkRegion.US, TkRegion.ALL), regions.toList())
    }

    /** A plug as it leaves the factory: it reports its profile when asked. */
    private fun plugFromTheFactory(udid: String): String {
        P2PStandInDevices.device(udid).settings["Profile"] = """{"name":"Plug","type":"plug","fwVer":"1.0.0"}"""
        return udid
    }

    /** Once bound, the app asks for the device's name; [name] is typed and confirmed. */
    private fun nameTheBoundDevice(screen: Activity, name: String) {
        val title = screen.getString(R.string.tips_setting_device_name)
        assertTrue(dialogTexts().toString(), AppRig.await(30_000) { title in dialogTexts() })
        val dialog = ShadowDialog.getLatestDialog()
        AppRig.find<EditText>(dialog.window!!.decorView)!!.setText(name)
        AppRig.viewWithText(dialog.window!!.decorView, screen.getString(R.string.ok))!!.performClick()
    }

    @Test
    fun aPlugFoundOverBluetoothIsGivenTheWiFiAndBound() {
        val udid = plugFromTheFactory("SIPLUG00000000000000B0000000000000000001")
        val screen = addingScreen("bea")
        val adapter = (screen.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val callbacks = AppRig.await { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        assertTrue("no Bluetooth scan started", callbacks)
        val device: BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66")
        shadowOf(device).setName("SI-PLUG-BLE")
        BleDevicePeer.attach(device, udid)
        val result = ScanResult(device, null, -40, 0L)
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, result) }

        val list = screen.findViewById<RecyclerView>(R.id.scan_result_recycler_view)
        assertTrue(AppRig.await { AppRig.viewWithText(list, "SI-PLUG-BLE") != null })
        list.findContainingViewHolder(AppRig.viewWithText(list, "SI-PLUG-BLE")!!)!!.itemView.performClick()
        val next = AppRig.nextStarted(5_000)
        assertEquals(WiFiSettingActivity::class.java.name, next?.component?.className)
        assertEquals(device, next!!.getParcelableExtra<BluetoothDevice>("bluetoothDevice"))
        handTheWiFiOver(AppRig.start(next), udid)
    }

    /** The Wi-Fi form, once the device's networks are asked for: the home network is typed and sent; the device is bound. */
    private fun handTheWiFiOver(form: Activity, udid: String) {
        assertTrue(AppRig.await(20_000) { form.findViewById<ListView>(R.id.list_view_ssid).adapter != null })
        form.findViewById<TextView>(R.id.tv_ssid).text = "HomeNet"
        form.findViewById<EditText>(R.id.edit_pwd).setText("secret-pw")
        form.findViewById<View>(R.id.btn_connect).performClick()
        assertTrue(dialogTexts().toString(), AppRig.await(30_000) { form.isFinishing })
        assertEquals("HomeNet", P2PStandInDevices.device(udid).settings["wifiSsid"])
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    @Test
    fun aPlugFoundOnTheLanIsGivenTheWiFiAndBound() {
        val udid = plugFromTheFactory("SIPLUG00000000000000L0000000000000000001")
        P2PStandInDevices.putOnLan(udid, "Kitchen plug")
        val screen = addingScreen("lena")
        val list = screen.findViewById<RecyclerView>(R.id.scan_result_recycler_view)
        assertTrue(AppRig.await(20_000) { AppRig.viewWithText(list, "Kitchen plug") != null })
        AppRig.viewWithText(list, "Kitchen plug")!!.let { row -> list.findContainingViewHolder(row)!!.itemView.performClick() }
        val next = AppRig.nextStarted(5_000)
        assertEquals(WiFiSettingActivity::class.java.name, next?.component?.className)
        handTheWiFiOver(AppRig.start(next!!), udid)
    }

    /** A tall screen, so that both rows show at once. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun aLanRowTappedAfterABluetoothRowOpensTheLanDevice() {
        val udid = plugFromTheFactory("SIPLUG00000000000000L0000000000000000002")
        P2PStandInDevices.putOnLan(udid, "Hall plug")
        val screen = addingScreen("lars")
        val adapter = (screen.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        assertTrue(AppRig.await { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() })
        val device: BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77")
        shadowOf(device).setName("SI-PLUG-BLE2")
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, ScanResult(device, null, -40, 0L)) }
        val list = screen.findViewById<RecyclerView>(R.id.scan_result_recycler_view)
        assertTrue(AppRig.await(20_000) { AppRig.viewWithText(list, "SI-PLUG-BLE2") != null && AppRig.viewWithText(list, "Hall plug") != null })
        list.findContainingViewHolder(AppRig.viewWithText(list, "SI-PLUG-BLE2")!!)!!.itemView.performClick()
        assertEquals(device, AppRig.nextStarted(5_000)?.getParcelableExtra<BluetoothDevice>("bluetoothDevice"))

        // The user comes back without setting that one up and taps the LAN row instead.
        list.findContainingViewHolder(AppRig.viewWithText(list, "Hall plug")!!)!!.itemView.performClick()
        val next = AppRig.nextStarted(5_000)!!
        assertEquals(null, next.getParcelableExtra<BluetoothDevice>("bluetoothDevice"))
        assertEquals(udid, next.getStringExtra("udid"))
        // Off the LAN again, so the other tests' searches do not list it.
        P2PStandInDevices.putOnLan(udid, null)
    }

    @Test
    fun irisShowsItsQrCodeAndBindsTheDeviceThatJoinedItsSession() {
        val screen = addingScreen("iris")
        // The phone is on the home Wi-Fi, which the form offers.
        val wifiInfo = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("HomeNet") }
        shadowOf(screen.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifiInfo)
        screen.findViewById<TkActionbar>(R.id.tv_action_bar).btnRight.performClick()
        var next = AppRig.nextStarted(5_000)
        assertEquals(IrisWifiActivity::class.java.name, next?.component?.className)
        val form = AppRig.start(next!!)
        assertEquals("HomeNet", form.findViewById<TextView>(R.id.tv_ssid).text.toString())
        form.findViewById<EditText>(R.id.edit_pwd).setText("secret-pw")
        AppRig.viewWithText(form.window.decorView, form.getString(R.string.wifi_setting_connect))!!.performClick()
        next = AppRig.nextStarted(5_000)
        assertEquals(IrisQrCodeActivity::class.java.name, next?.component?.className)
        val qr = AppRig.start(next!!)
        val image = qr.findViewById<ImageView>(R.id.image_qr_code)
        assertTrue(AppRig.await { image.drawable is BitmapDrawable })

        // The device reads the code and joins the session; the app reads its UDID and secret and
        // binds it.
        val iris = AppRig.cloud.area(IrisArea::class.java)
        val udid = plugFromTheFactory("SIPLUG00000000000000I0000000000000000001")
        assertTrue(iris.deviceJoined(iris.sessions().last(), udid, P2PStandInDevices.device(udid).credential))
        nameTheBoundDevice(qr, "Hall plug")
        assertTrue(AppRig.await { qr.isFinishing })
    }

    @Test
    fun deviceQrCodesAreReadAsTheAppWritesThem() {
        val good = HestiaQRCode.parse("""{"u":"SIPLUG00000000000000R0000000000000000001","c":"123456","p":["eth","ble"],"b":"SI-PLUG-BLE"}""")
        assertEquals("SIPLUG00000000000000R0000000000000000001", good.udid)
        assertEquals("123456", good.pinCode)
        assertEquals(listOf("eth", "ble"), good.protocols)
        val malformed = HestiaQRCode.parse("""{"u": """)
        assertEquals(null, malformed.udid)
        assertTrue(malformed.protocols.isEmpty())

        // The Iris code carries the session and the Wi-Fi the device is to join; its password
        // is no pairing protocol.
        val iris = HestiaQRCode.parse(HestiaQRCode.generateIrisQRCode("default", "all", "session-1", "HomeNet", "secret-pw").toString())
        assertEquals("session-1", iris.sessionId)
        assertEquals("HomeNet", iris.wifiSsid)
        assertEquals("iris", iris.purpose)
        assertTrue(iris.protocols.isEmpty())
    }
}
