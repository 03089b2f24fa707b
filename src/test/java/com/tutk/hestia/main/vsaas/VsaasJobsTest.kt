package com.tutk.hestia.main.vsaas

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.NavigationPage
import com.tutk.hestia.main.account.MeFragment
import com.tutk.hestia.main.vsaas.events.VsaasEventFragment
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.VsaasCloudStandIn
import standin.cloud.CloudStandIn
import standin.cloud.VsaasArea
import java.net.URI

/** The Events tab's jobs (cloud events, plans, payment) run from the start against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class VsaasJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = AppRig.startCloud()

        @AfterClass
        @JvmStatic
        fun stop() = AppRig.stopCloud()

        /** Cameras whose cert key's device profile has the cloud-recording function set. */
        const val FRONT = "SICLOUDCAM0000000000FRONT000000000000001"
        const val BACK = "SICLOUDCAM0000000000BACK0000000000000002"
    }

    private val vsaas: VsaasCloudStandIn get() = AppRig.cloud.area(VsaasArea::class.java).vsaas()

    /**
     * Each test starts with an empty cloud on the same address (the app reads it once) and fresh
     * main tabs (NavigationPage keeps their fragments across activities).
     */
    @Before
    fun fresh() {
        ShadowLog.stream = System.out
        val port = URI(AppRig.cloud.url()).port
        AppRig.cloud.stop()
        AppRig.cloud = CloudStandIn.start(port)
        listOf(NavigationPage.DeviceList, NavigationPage.Scene, NavigationPage.VsaasEvent, NavigationPage.Me).forEach { it.release() }
    }

    private inline fun <reified F : Fragment> openTab(main: Activity, item: Int): View {
        main.findViewById<View>(item).performClick()
        val fragments = (main as FragmentActivity).supportFragmentManager
        var tab: Fragment? = null
        assertTrue("the tab did not open", AppRig.await { fragments.fragments.firstOrNull { it is F }?.also { tab = it }?.view != null })
        return tab!!.requireView()
    }

    private fun eventCount(tab: View): Int {
        val count = tab.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
        return if (count == 0) 0 else count - 1 // the list's last row is a spacer
    }

    /** The screen [from] starts next (its own intent), started and settled. */
    private fun next(): Activity {
        val intent = AppRig.nextStarted(10_000) ?: throw AssertionError("no screen started")
        return AppRig.start(intent)
    }

    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { AppRig.texts(it) } ?: emptyList()

    /** A device of [account] in the device-management stand-in, added through its API as the app would add it. */
    private fun addDevice(account: String, udid: String, name: String) {
        val http = OkHttpClient()
        val redirect = AppRig.signInRedirect("${AppRig.cloud.url()}/api/v1/auth/authorize?client_id=app&redirect_uri=x%3A%2F%2Fy&state=s", account)
        val form = FormBody.Builder().add("grant_type", "authorization_code").add("code", redirect.getQueryParameter("code")!!).build()
        val token = http.newCall(Request.Builder().url("${AppRig.cloud.url()}/hestia/api/v2/auth/oauth_token").post(form).build())
            .execute().use { JSONObject(it.body!!.string()).getString("access_token") }
        val device = JSONObject().put("udid", udid).put("displayName", name).put("credential", "c-$udid").put("fwVer", "1.0.0")
        http.newCall(Request.Builder().url("${AppRig.cloud.url()}/hestia/api/v2/dm/devices").header("Authorization", "Bearer $token")
            .post(device.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    @Test
    fun eventsTabListsADevicesEventsAndLoadsMore() {
        val contract = vsaas.addContract("basic-plan")
        vsaas.bind(contract, FRONT, "Front door")
        vsaas.bind(contract, BACK, "Back yard")
        val now = System.currentTimeMillis()
        repeat(16) { vsaas.recordEvent(FRONT, now - (it + 1) * 60_000L, 1) }
        repeat(2) { vsaas.recordEvent(BACK, now - (it + 1) * 90_000L, 0) }

        val tab = openTab<VsaasEventFragment>(AppRig.signIn("ann"), R.id.action_event)
        assertTrue("no events listed: ${AppRig.texts(tab)}", AppRig.await(20_000) { eventCount(tab) == 14 })

        tab.findViewById<View>(R.id.layout_selected).performClick()
        AppRig.idle(500)
        val row = AppRig.viewWithText(tab.findViewById(R.id.name_recycler_view), "Front door")!!
        (row.parent as View).performClick()
        assertTrue(AppRig.await(20_000) { eventCount(tab) == 14 && "Back yard" !in AppRig.texts(tab) })
        assertTrue(AppRig.texts(tab).containsAll(listOf("Front door", "Motion detection")))

        tab.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoLoadMore()
        assertTrue("more events not loaded: ${eventCount(tab)}", AppRig.await(20_000) { eventCount(tab) == 16 })
    }

    @Test
    fun subscribingStaysUnpaidThroughTheStore() {
        val tab = openTab<VsaasEventFragment>(AppRig.signIn("bob"), R.id.action_event)
        val buy = tab.findViewById<View>(R.id.btn_buy)
        assertTrue("no subscription offer: ${AppRig.texts(tab)}", AppRig.await(20_000) { buy.isShown })
        buy.performClick()
        val subscription = next()
        assertEquals("VsaasSubscriptionActivity", subscription.javaClass.simpleName)
        AppRig.idle(1_000)
        subscription.findViewById<View>(R.id.buy_basic_plan).findViewById<View>(R.id.button).performClick()
        assertTrue("no message: ${dialogTexts()}", AppRig.await { subscription.getString(R.string.payment_fail) in dialogTexts() })
        assertTrue(vsaas.bindings().isEmpty())
    }

    @Test
    fun purchasedPlanShownAndADeviceBoundToIt() {
        addDevice("cat", FRONT, "Front door")
        val contract = vsaas.addContract("basic-plan")

        val me = openTab<MeFragment>(AppRig.signIn("cat"), R.id.action_about)
        AppRig.idle(3_000)
        me.findViewById<View>(R.id.layout_paymentplan).performClick()
        val plans = next()
        assertEquals("VsaasPurchasedPlanActivity", plans.javaClass.simpleName)
        println("PLANS: " + AppRig.texts(plans))
        val change = plans.findViewById<View>(R.id.btn_change_devices)
        assertTrue(AppRig.await { change.isShown })

        change.performClick()
        val select = next()
        assertEquals("VsaasDeviceBindToPlanActivity", select.javaClass.simpleName)
        val row = AppRig.viewWithText(select.findViewById(R.id.recycler_view), "Front door")
            ?: throw AssertionError("device not offered: ${AppRig.texts(select)}")
        (row.parent as View).performClick()
        AppRig.viewWithText(select.window.decorView, select.getString(R.string.save))!!.performClick()
        assertTrue("not bound: ${vsaas.bindings()}", AppRig.await { vsaas.bindings()[contract] == listOf(FRONT) })
    }
}
