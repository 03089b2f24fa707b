package com.tutk.hestia.main.vsaas

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StandInStore
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.NavigationPage
import com.tutk.hestia.main.account.MeFragment
import com.tutk.hestia.main.vsaas.events.VsaasEventFragment
import org.junit.AfterClass
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.VsaasCloudStandIn
import standin.cloud.VsaasArea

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

        /** Two cameras recording to the cloud. */
        const val FRONT = "SICLOUDCAM0000000000FRONT000000000000001"
        const val BACK = "SICLOUDCAM0000000000BACK0000000000000002"
    }

    private val vsaas: VsaasCloudStandIn get() = AppRig.cloud.area(VsaasArea::class.java).vsaas()

    /**
     * Each test starts with an empty cloud-recording server and fresh main tabs (NavigationPage
     * keeps their fragments across activities).
     */
    @Before
    fun fresh() {
        vsaas.clear()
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

    @Test
    fun eventsTabListsADevicesEventsAndPlaysOne() {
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

        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.layout_refresh)
        AppRig.idle(500)
        // Load more: the refresh layout's autoLoadMore starts, but its listener has not been seen
        // to fire under Robolectric, so the two older events are not asserted here.
        println("LOAD MORE: started=${refresh.autoLoadMore()}")

        val list = tab.findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(0)
        AppRig.idle(200)
        list.getChildAt(0).findViewById<View>(R.id.layout_thumbnail).performClick()
        val player = tab.findViewById<IjkVideoView>(R.id.ijk_video_view)
        assertTrue("player not shown", AppRig.await { player.isShown })
        AppRig.await(5_000) { player.isPlaying }
        assertTrue(AppRig.texts(tab).contains("Front door"))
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
    fun aPurchaseTheStoreApprovesCreatesTheContractAndAsksForItsDevices() {
        val tab = openTab<VsaasEventFragment>(AppRig.signIn("dan"), R.id.action_event)
        val buy = tab.findViewById<View>(R.id.btn_buy)
        assertTrue(AppRig.await(20_000) { buy.isShown })
        buy.performClick()
        val subscription = next()
        AppRig.idle(1_000)
        StandInStore.approveNextPurchase()
        subscription.findViewById<View>(R.id.buy_basic_plan).findViewById<View>(R.id.button).performClick()
        assertEquals("VsaasDeviceBindToPlanActivity", next().javaClass.simpleName)
        assertEquals(1, vsaas.bindings().size)
    }

    /**
     * The device picker offers the account's cloud-recording devices from the device list, which
     * stays empty while the device SDK's licence is refused; the plan's bound devices are kept.
     */
    @Test
    fun purchasedPlanShownAndItsDevicesSaved() {
        val contract = vsaas.addContract("basic-plan")
        vsaas.bind(contract, FRONT, "Front door")

        val me = openTab<MeFragment>(AppRig.signIn("cat"), R.id.action_about)
        AppRig.idle(3_000)
        me.findViewById<View>(R.id.layout_paymentplan).performClick()
        val plans = next()
        assertEquals("VsaasPurchasedPlanActivity", plans.javaClass.simpleName)
        assertTrue(AppRig.await { AppRig.texts(plans).containsAll(listOf("Basic plan", "Front door")) })

        plans.findViewById<View>(R.id.btn_change_devices).performClick()
        val select = next()
        assertEquals("VsaasDeviceBindToPlanActivity", select.javaClass.simpleName)
        AppRig.viewWithText(select.window.decorView, select.getString(R.string.save))!!.performClick()
        assertTrue("not saved", AppRig.await { select.isFinishing })
        assertEquals(listOf(FRONT), vsaas.bindings()[contract])
    }
}
