/*
 * Runs the app's older screens under Robolectric, each one started by an intent that carries a
 * device id, a device name and a web page type. The cloud is a class rule shared by every test.
 * Most tests first sign in through the token exchange and add one camera, and the tokens are
 * stored in SPUtil before any screen is built. Every HTTP answer reaches the test through one
 * OkHttp callback that queues its code and body, and next() takes the answers in order, so each
 * request must be read before the next one is sent. Screens are opened with setup() and closed
 * with pause, stop and destroy, and waits go through AppRig.await.
 */
package com.tutk.hestia.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.hausetopia.android.AppRig
import com.tutk.hestia.activity.adddevice.AddDeviceActivity
import com.tutk.hestia.activity.adddevice.WifiSettingActivity
import com.tutk.hestia.activity.login.WebActivity
import com.tutk.hestia.activity.ota.CheckAppVersionActivity
import com.tutk.hestia.api.HestiaApi
import com.tutk.hestia.utils.DeviceUtils
import com.tutk.hestia.utils.HestiaCommand
import com.tutk.hestia.utils.SPUtil
import com.tutk.kalayapp.R
import com.tutk.vsaasmodule.activity.plan.VsaasWebViewActivity
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.IVsaasView
import com.tutk.vsaasmodule.base.VsaasActivity
import com.tutk.vsaasmodule.base.VsaasFragment
import com.tutk.vsaasmodule.base.VsaasPresenter
import com.tutk.vsaasmodule.helper.VsaasPermissionHelper
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowLog
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The older screens, started by intent as their host would start them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    /**
     * Because the cloud is a class rule, one cloud serves every test in the class rather than one
     * per test.
     */
    companion object {
        @JvmField @ClassRule val cloud = AppRig.Cloud(standin.cloud.IrisArea())

    }

    /** A cloud-recording page whose permission handler keeps the answer it hears. */
    class PermissionPage : VsaasFragment<IVsaasView, VsaasPresenter<IVsaasView>>() {
        /**
         * This stays null until the annotated handler runs, so the test can tell a handler that
         * never ran from one that heard a denial.
         */
        var heard: List<Int>? = null
        /**
         * A platform list-item layout, so the page needs no layout of the app's own.
         */
        override fun onLayout() = android.R.layout.simple_list_item_1
        override fun initView() {}
        /**
         * The presenter's initData does nothing, so building the page starts no loading of its
         * own.
         */
        override fun initPresenter() = object : VsaasPresenter<IVsaasView>() { override fun initData() {} }
        /**
         * The code 7 matches the request code the test passes to checkPermission, so the answer is
         * expected to reach this method.
         */
        @VsaasPermissionHelper.PermissionHelper(7)
        fun onAnswer(answer: VsaasPermissionHelper.PermissionObj) { heard = answer.grantResults?.toList() }
    }

    /** A cloud-recording screen whose permission handler keeps the answer it hears. */
    class PermissionScreen : VsaasActivity<IVsaasView, VsaasPresenter<IVsaasView>>() {
        /**
         * This mirrors PermissionPage as an activity, so the permission answer lands on the screen
         * itself rather than on a hosting activity.
         */
        var heard: List<Int>? = null
        override fun onLayout() = android.R.layout.simple_list_item_1
        override fun initView() {}
        override fun initPresenter() = object : VsaasPresenter<IVsaasView>() { override fun initData() {} }
        @VsaasPermissionHelper.PermissionHelper(7)
        fun onAnswer(answer: VsaasPermissionHelper.PermissionObj) { heard = answer.grantResults?.toList() }
    }

    /**
     * Failures are queued as -1 with the exception text, so a test waiting in next() gets an
     * answer instead of timing out.
     */
    private val answers = LinkedBlockingQueue<Pair<Int, String>>()
    /**
     * One callback is shared by every request. Answers are queued in the order their responses
     * arrive, which is why each call is read before the next is made.
     */
    private val callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) { answers.add(-1 to e.toString()) }
        // string() reads and closes the body on the callback thread, before the queued pair is
        // taken.
        override fun onResponse(call: Call, response: Response) { answers.add(response.code to response.body!!.string()) }
    }

    /**
     * Waits at most ten seconds. On timeout poll returns null and !! throws, so the test fails
     * rather than hanging.
     */
    private fun next(): Pair<Int, String> = answers.poll(10, TimeUnit.SECONDS)!!

    /** Signs in as the older sign-in page does (its tokens stored), with one camera on the account. */
    private fun signInWithCamera(account: String, udid: String) {
        // The login URL is the configured login path with a redirect_uri added; signInRedirect
        // signs in as the account and returns the redirect, whose code query parameter is
        // exchanged for tokens.
        val login = ServerConfiguration.getLoginPath().buildUpon()
            .appendQueryParameter("redirect_uri", "https://app.example/callback").build().toString()
        HestiaApi.getHestiaToken(AppRig.signInRedirect(login, account).getQueryParameter("code"), callback)
        // If the exchange failed, the body is not token JSON and getString throws here, which ends
        // the test early.
        val tokens = JSONObject(next().second)
        SPUtil.put(SPUtil.ACCESS_TOKEN, tokens.getString("access_token"))
        SPUtil.put(SPUtil.REFRESH_TOKEN, tokens.getString("refresh_token"))
        // The display name Porch is what later tests look for in screen text, and the same
        // firmware version and credential are sent again to cloud recording further down.
        HestiaApi.addDevice(JSONObject().put("udid", udid).put("fwVer", "1.0.2:b7").put("displayName", "Porch")
            .put("credential", "secret1").put("type", "camera"), callback)
        // Only the status is checked; the body of the add answer is not used.
        assertEquals(200, next().first)
    }

    /**
     * Every screen gets the same three extras, whatever it reads. A caller can change web_type by
     * putting it again, because a later putExtra with the same key replaces the earlier value.
     */
    private fun intent(type: Class<out Activity>, udid: String) = Intent(RuntimeEnvironment.getApplication(), type)
        .putExtra("device_uid", udid).putExtra("device_name", "Porch").putExtra("web_type", "terms")

    /**
     * Waits until DeviceUtils has the device cached and Porch shows among the screen's texts, so a
     * list that loads but never renders still fails.
     */
    @Test
    fun olderMainShowsTheAccountsDevices() {
        signInWithCamera("olga", "OLDUDID000000000001A")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent(MainActivity::class.java, "OLDUDID000000000001A")).setup()
        assertTrue(AppRig.await { DeviceUtils.getDeviceInfo("OLDUDID000000000001A") != null && "Porch" in AppRig.texts(main.get()) })
        // Closed in lifecycle order, so the screen's stop and destroy work runs before the next
        // test.
        main.pause().stop().destroy()
    }

    /** A cached cloud-recording token that the cloud refuses is replaced by one from a new code. */
    @Test
    fun olderMainReplacesARefusedCloudToken() {
        signInWithCamera("omar", "OLDUDID000000000003C")
        // The cached token is set to a value the cloud refuses.
        SPUtil.put("vsaas_token", "refused")
        // Stamping it with the current time makes the token look fresh by age, so only the cloud's
        // refusal can make the main screen replace it.
        SPUtil.put("vsaas_token_time", System.currentTimeMillis())
        val main = Robolectric.buildActivity(MainActivity::class.java, intent(MainActivity::class.java, "OLDUDID000000000003C")).setup()
        // Passes only once a token other than both the empty default and the refused one is
        // stored.
        assertTrue(AppRig.await { SPUtil.get("vsaas_token", "") !in listOf("", "refused") })
        main.pause().stop().destroy()
    }

    /** The developer page opens again after a device's layout profile was kept (stored as its text). */
    @Test
    fun olderDeveloperPageOpensWithAKeptLayoutProfile() {
        // The profile is kept as JSON text holding an empty hestiaui object; the test passes if
        // setup and teardown throw nothing.
        SPUtil.put(SPUtil.DEBUG_PROFILE_LAYOUT, "{\"hestiaui\":{}}")
        val type = com.tutk.hestia.activity.me.DeveloperCertKeyActivity::class.java
        // An empty device id is passed because this page is not tied to a device.
        Robolectric.buildActivity(type, intent(type, "")).setup().pause().stop().destroy()
    }

    /** Opens the older adding screen with its permissions granted and Bluetooth on or off. */
    private fun openOlderAdding(bluetoothOn: Boolean): Pair<BluetoothAdapter, ActivityController<AddDeviceActivity>> {
        val app = RuntimeEnvironment.getApplication()
        // Permissions are granted before the screen is built, so it does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CAMERA)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The enabled state is set on the adapter's shadow before the screen is created, so the
        // screen sees it at start.
        shadowOf(adapter).setEnabled(bluetoothOn)
        // The adapter is returned so tests can drive its LE scanner's callbacks.
        return adapter to Robolectric.buildActivity(AddDeviceActivity::class.java, intent(AddDeviceActivity::class.java, "")).setup()
    }

    /**
     * The older adding screen looks for the code's Bluetooth device among those scanned so far, again
     * every two seconds; one scanned while it looks is found on its next look.
     */
    @Test
    fun olderAddingFindsABluetoothDeviceScannedWhileItLooks() {
        val (adapter, screen) = openOlderAdding(bluetoothOn = true)
        // Results can only be delivered once the screen has registered a scan callback, so the
        // test waits for one.
        assertTrue(AppRig.await { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() })
        // Builds a device with the given address and name and hands it to every registered
        // callback as a match with an RSSI of -40.
        fun scanned(address: String, name: String) {
            val device = ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }
            shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, ScanResult(device, null, -40, 0L)) }
        }
        // The lamp is scanned first, so the screen has a device to look at that does not match the
        // code.
        scanned("00:11:22:33:44:01", "SI-LAMP-BLE")
        // The screen logs each device it looks at; the camera is scanned as it looks at the lamp.
        val looking = CountDownLatch(1)
        // The looking latch drops on the screen's first logged look at a device. cameraScanned
        // holds that log call until the camera is scanned, so the camera arrives in the middle of
        // a look.
        val cameraScanned = CountDownLatch(1)
        val log = ShadowLog.stream
        // Log output is discarded. Only the first matching line blocks, for up to five seconds,
        // because the looking count is then zero; later lines pass straight through.
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(line: String?) {
                if (line != null && "bleScanMode device.name" in line && looking.count > 0) {
                    looking.countDown()
                    cameraScanned.await(5, TimeUnit.SECONDS)
                }
            }
        }
        // The finally restores the original log stream even when an assertion fails, so later
        // tests log normally.
        try {
            // The code text is given to resolvedQrCode directly, skipping the camera; its b value
            // is the name of the second scanned device.
            screen.get().resolvedQrCode("""{"u":"OLDUDID000000000005E","p":["ble"],"b":"SI-CAM-BLE"}""")
            // Proves the screen began looking before the camera was scanned.
            assertTrue(looking.await(5, TimeUnit.SECONDS))
            scanned("00:11:22:33:44:02", "SI-CAM-BLE")
            // Releases the held log line so the current look finishes without the camera; the
            // camera can only be found on a later look.
            cameraScanned.countDown()
            var next = AppRig.nextStarted(5_000)
            // Other started screens are skipped until WifiSettingActivity, waiting up to five
            // seconds for each. A null result ends the loop and fails the assertion below.
            while (next != null && next.component?.className != WifiSettingActivity::class.java.name) next = AppRig.nextStarted(5_000)
            assertEquals(WifiSettingActivity::class.java.name, next?.component?.className)
        } finally {
            ShadowLog.stream = log
        }
        screen.pause().stop().destroy()
    }

    /** Bluetooth that the app may not turn on itself, as on newer Android; the user is asked instead. */
    @Implements(BluetoothAdapter::class)
    class AskingAdapter : ShadowBluetoothAdapter() {
        /**
         * enable() returns false, so the app cannot switch Bluetooth on itself and has to ask the
         * user.
         */
        @Implementation override fun enable() = false
    }

    /** With Bluetooth off, the older adding screen asks the user to turn it on and scans once they have. */
    @Test
    @Config(shadows = [AskingAdapter::class])
    fun olderAddingScansOnceTheUserTurnsBluetoothOn() {
        val (adapter, screen) = openOlderAdding(bluetoothOn = false)
        // The first activity started for a result must be the system request to enable Bluetooth.
        val ask = shadowOf(screen.get()).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        // The state is set to on before RESULT_OK is delivered, as if the user had accepted, so
        // the screen finds Bluetooth on when it handles the result.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(screen.get()).receiveResult(ask.intent, Activity.RESULT_OK, null)
        // A registered scan callback shows that scanning started after the answer.
        assertTrue(AppRig.await { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() })
        screen.pause().stop().destroy()
    }

    /** A command to a camera not yet ready to take one is retried for a while, not failed at once. */
    @Test
    fun olderCommandToACameraNotYetReadyIsNotFailedAtOnce() {
        val udid = "OLDUDID000000000004D"
        signInWithCamera("otto", udid)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent(MainActivity::class.java, udid)).setup()
        // Waits until the cached device has its IPCamera, so the command below has a camera to go
        // to.
        assertTrue(AppRig.await { DeviceUtils.getDeviceInfo(udid)?.IPCamera != null })
        // The state is overwritten once the camera exists, so the command meets this state rather
        // than the one the connection set.
        DeviceUtils.getDeviceInfo(udid)!!.state = -1
        val status = LinkedBlockingQueue<Int>()
        HestiaCommand.sendCommand(udid, "{\"func\":\"getProfile\"}") { _, code -> status.add(code) }
        // Within 200 ms either no status arrives, in which case poll returns null and null != -1
        // passes, or a status other than -1 arrives. Only an immediate -1 fails.
        assertTrue("failed at once", status.poll(200, TimeUnit.MILLISECONDS) != -1)
        main.pause().stop().destroy()
    }

    /**
     * The older sign-in page: the right password, sent on the cloud's form each time the page shows it (once for
     * each token pair), stores both pairs and starts the version check. A wrong one gets the form's message.
     */
    @Test
    fun olderSignInEndsAtTheVersionCheck() {
        // web_type is put again as login, replacing the default terms.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent(WebActivity::class.java, "").putExtra("web_type", "login"))
            .setup().get().findViewById<WebView>(R.id.web_view)
        // The loaded URL is the cloud's sign-in page; its client_id is reused below for the
        // wrong-password post.
        val login = shadowOf(web).lastLoadedUrl!!
        val client = shadowOf(web).webViewClient
        // The redirect is handed to the WebView client as if the page had navigated to it.
        client.shouldOverrideUrlLoading(web, AppRig.request(AppRig.signInRedirect(login, "olivia")))
        // The first pair must be stored before the second sign-in, which is made on the form the
        // page loads next.
        assertTrue("no cloud token", AppRig.await { SPUtil.get("access_token", "") != "" })
        client.shouldOverrideUrlLoading(web, AppRig.request(AppRig.signInRedirect(shadowOf(web).lastLoadedUrl!!, "olivia")))
        var next = AppRig.nextStarted(10_000)
        // Start intents with no component, such as the permission request, are skipped; the loop
        // stops at the first screen intent or at a timeout's null.
        while (next?.component == null && next != null) next = AppRig.nextStarted(10_000) // past the permission request
        // The message prints the intent that was found, which makes a failure readable.
        assertEquals("$next", CheckAppVersionActivity::class.java.name, next?.component?.className)
        // access_token was checked above; these are the other three keys of the two pairs.
        for (key in listOf("refresh_token", "am_access_token", "am_refresh_token")) assertTrue(key, SPUtil.get(key, "") != "")

        // The wrong password is posted straight to the login URL with the page's client_id,
        // bypassing the WebView.
        val wrong = FormBody.Builder().add("account", "olivia").add("password", "not-hers")
            .add("client_id", login.toHttpUrl().queryParameter("client_id")!!).build()
        // Redirects are not followed, so an accepted sign-in would appear as a Location header
        // rather than as a page.
        val answer = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(login).post(wrong).build()).execute()
        // Passes only when there is no redirect and the form carries its error message.
        assertTrue(answer.header("Location") == null && answer.body!!.string().contains("Wrong password."))
    }

    /**
     * Each time the older sign-in page is opened it sends a state of its own, and takes a code only from the redirect
     * that brings that state back: the answer to the page opened first is not taken by the second.
     */
    @Test
    fun olderSignInTakesOnlyTheRedirectOfItsOwnRequest() {
        // Each call builds a new activity, so each call sends a new sign-in request.
        fun page() = Robolectric.buildActivity(WebActivity::class.java, intent(WebActivity::class.java, "").putExtra("web_type", "login"))
            .setup().get().findViewById<WebView>(R.id.web_view)
        val first = shadowOf(page()).lastLoadedUrl!!
        val second = page()
        // The two pages must carry different state values.
        assertNotEquals(first.toHttpUrl().queryParameter("state"), shadowOf(second).lastLoadedUrl!!.toHttpUrl().queryParameter("state"))
        // The token is cleared, so any token stored afterwards can only come from the redirect
        // below.
        SPUtil.put("access_token", "")
        // The redirect carries the first page's state but is given to the second page.
        shadowOf(second).webViewClient.shouldOverrideUrlLoading(second, AppRig.request(AppRig.signInRedirect(first, "oscar")))
        // The wait is expected to run out with the token still empty.
        assertFalse(AppRig.await(3_000) { SPUtil.get("access_token", "") != "" })
    }

    /** A cloud-recording page on a plain host, as the older main page hosts them, and a screen hear the permission answer they asked for. */
    @Test
    fun cloudRecordingPagesHearTheirPermissionAnswer() {
        // Replies to the last permission the host asked for with a single grant, one result for
        // the one permission requested.
        fun answer(host: Activity) = shadowOf(host).lastRequestedPermission.let {
            host.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // A plain FragmentActivity hosts the page, so no app activity code sits between the answer
        // and the page.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = PermissionPage()
        // commitNow attaches the page at once, before it asks for the permission.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Code 7 is the one the page's handler is marked with.
        page.checkPermission(7, Manifest.permission.READ_CONTACTS)
        answer(host.get())
        assertEquals(listOf(PackageManager.PERMISSION_GRANTED), page.heard)
        host.pause().stop().destroy()

        // The same check again on a screen that asks for the permission itself.
        val screen = Robolectric.buildActivity(PermissionScreen::class.java).setup()
        screen.get().checkPermission(7, Manifest.permission.READ_CONTACTS)
        answer(screen.get())
        assertEquals(listOf(PackageManager.PERMISSION_GRANTED), screen.get().heard)
        screen.pause().stop().destroy()
    }

    /** The licences page and the cloud-recording FAQ are shipped. */
    @Test
    fun olderWebPagesOpen() {
        // Opens the screen with the given web_type and returns the URL its WebView loaded.
        fun url(type: Class<out Activity>, web: String) = shadowOf(Robolectric.buildActivity(type, intent(type, "").putExtra("web_type", web))
            .setup().get().findViewById<WebView>(R.id.web_view)).lastLoadedUrl!!
        // The licences come from WebActivity; the FAQ comes from VsaasWebViewActivity with an
        // empty web_type.
        for (page in listOf(url(WebActivity::class.java, "open_source_license"), url(VsaasWebViewActivity::class.java, ""))) {
            // The asset scheme prefix is removed to get the path inside the assets. open throws
            // when the file is not shipped, and the page must also contain a title tag.
            assertTrue(page, RuntimeEnvironment.getApplication().assets.open(page.removePrefix("file:///android_asset/")).reader().readText().contains("<title>"))
        }
    }

    /** Every id of [layout] is in the screen's views. */
    private fun missingIds(activity: Activity, layout: Int): List<String> {
        // Collects the entry names of layout ids that findViewById cannot find in the screen.
        val missing = ArrayList<String>()
        // The parser reads the compiled layout XML from the resources.
        val parser = activity.resources.getLayout(layout)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags carry attributes, so other events are skipped.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // The android id attribute is read as a resource id, which is 0 when the tag has none.
            val id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0)
            // The entry name, for example web_view, makes the failure message readable.
            if (id != 0 && activity.findViewById<View>(id) == null) missing.add(activity.resources.getResourceEntryName(id))
        }
        return missing
    }

    /**
     * CompoundButton must be matched before Button because it is a Button subclass; check boxes
     * and switches are left out, while plain buttons and the buttons inside view groups are
     * collected.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is CompoundButton -> emptyList()
        is Button -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun eachOlderScreenStartsByIntentAndShowsItsLayout() {
        val udid = "OLDUDID000000000002B"
        signInWithCamera("oscar", udid)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent(MainActivity::class.java, udid)).setup()
        // Waits for both the cached device and a cloud-recording token before the cloud-recording
        // screens are opened.
        assertTrue(AppRig.await { DeviceUtils.getDeviceInfo(udid) != null && SPUtil.get("vsaas_token", "") != "" })
        // The older adding also adds the camera to cloud recording, whose device list the select page shows.
        VsaasInstance.apiAddDeviceList(udid, "Porch", "1.0.2:b7", "secret1")
        // The select page lists this device list, so it must be filled first.
        assertTrue(AppRig.await { VsaasInstance.devicesList.isNotEmpty() })
        // Failures are collected rather than asserted one by one, so a single run reports every
        // screen.
        val failures = missingIds(main.get(), R.layout.activity_main).map { "MainActivity: no $it" }.toMutableList()
        // Each screen is paired with the layout whose ids it must show.
        val screens = listOf<Pair<Class<out Activity>, Int>>(
            com.tutk.hestia.activity.login.SplashActivity::class.java to R.layout.activity_splash,
            com.tutk.hestia.activity.adddevice.CloudSettingsActivity::class.java to R.layout.activity_cloud_set,
            com.tutk.hestia.activity.adddevice.WifiSettingActivity::class.java to R.layout.activity_wifi_setting,
            com.tutk.hestia.activity.me.DeveloperCertKeyActivity::class.java to R.layout.activity_developer_cert_key,
            com.tutk.hestia.activity.ota.CheckAppVersionActivity::class.java to R.layout.activity_check_version,
            com.tutk.hestia.activity.setting.ChangeNetworkActivity::class.java to R.layout.activity_change_wifi,
            com.tutk.hestia.activity.setting.RadioGroupActivity::class.java to R.layout.activity_radio_group,
            com.tutk.hestia.activity.setting.SettingActivity::class.java to R.layout.activity_setting,
            com.tutk.hestia.activity.login.WebActivity::class.java to R.layout.activity_web,
            com.tutk.hestia.activity.adddevice.AddDeviceActivity::class.java to R.layout.activity_adddevice,
            com.tutk.hestia.activity.adddevice.IrisWifiActivity::class.java to R.layout.activity_iris_wifi,
            com.tutk.hestia.activity.adddevice.IrisQrCodeActivity::class.java to R.layout.activity_iris_qr_code,
            com.tutk.hestia.activity.eventlist.EventListActivity::class.java to R.layout.activity_event_list_p,
            com.tutk.hestia.activity.liveview.LiveViewActivity::class.java to R.layout.activity_liveview,
            com.tutk.hestia.activity.me.AccountActivity::class.java to R.layout.activity_account,
            com.tutk.hestia.activity.me.DeveloperOptionsActivity::class.java to R.layout.activity_developer_options,
            com.tutk.hestia.activity.me.VersionActivity::class.java to R.layout.activity_version,
            com.tutk.hestia.activity.ota.OtaUpgradeActivity::class.java to R.layout.activity_ota,
            com.tutk.vsaasmodule.activity.VsaasMainActivity::class.java to R.layout.vsaas_activity_main,
            com.tutk.vsaasmodule.activity.plan.VsaasPlanActivity::class.java to R.layout.vsaas_activity_plan,
            com.tutk.vsaasmodule.activity.plan.VsaasCNPayActivity::class.java to R.layout.vsaas_activity_cn_pay,
            com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionActivity::class.java to R.layout.vsaas_activity_subscription,
            com.tutk.vsaasmodule.activity.plan.VsaasSelectActivity::class.java to R.layout.vsaas_activity_select,
            com.tutk.vsaasmodule.activity.plan.VsaasWebViewActivity::class.java to R.layout.vsaas_activity_webview,
        )
        // On these layouts every plain button must have text.
        val worded = listOf(R.layout.vsaas_activity_cn_pay, R.layout.vsaas_activity_subscription, R.layout.vsaas_activity_plan)
        for ((type, layout) in screens) {
            // Each screen has its own try, so one that throws during setup is recorded and the
            // loop goes on.
            try {
                val screen = Robolectric.buildActivity(type, intent(type, udid)).setup()
                // Lets posted work run for 200 ms before the views are checked.
                AppRig.idle(200)
                missingIds(screen.get(), layout).takeIf { it.isNotEmpty() }?.let { failures.add("${type.simpleName}: no $it") }
                // A pay-success view that is visible before any payment is a failure; screens
                // without that view skip the check through the safe call.
                if (screen.get().findViewById<View>(R.id.layout_pay_success)?.visibility == View.VISIBLE) failures.add("${type.simpleName}: paid before paying")
                // The select page must show the camera's name among its texts.
                if (layout == R.layout.vsaas_activity_select && "Porch" !in AppRig.texts(screen.get().window.decorView)) failures.add("VsaasSelectActivity: the camera not listed")
                // The filter is true only on worded layouts, so other screens never report blank
                // buttons.
                buttons(screen.get().window.decorView).filter { layout in worded && it.text.isBlank() }
                    .takeIf { it.isNotEmpty() }?.let { failures.add("${type.simpleName}: no word on ${it.map { b -> b.resources.getResourceEntryName(b.id) }}") }
                // Teardown is inside the try, so a screen that throws while closing is recorded
                // too.
                screen.pause().stop().destroy()
            } catch (e: Throwable) {
                // The first six stack frames are joined onto the message to show where the screen
                // threw.
                failures.add("${type.simpleName}: $e ${e.stackTrace.take(6).joinToString(" < ")}")
            }
        }
        // The main screen is closed before the final assertion, so it is closed whether or not the
        // test fails.
        main.pause().stop().destroy()
        // The message lists every failure, one per line.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
