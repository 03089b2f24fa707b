/*
 * Drives the Events tab and the payment-plan pages through the running app against a
 * cloud-recording server, and checks the results both on screen and in that server's stored
 * contracts and bindings. A class rule brings the cloud up. The binding server is reached over
 * HTTPS, so the JVM trust-store properties are set before the tests and cleared after them. Before
 * each test the server is cleared and the cached main tabs are released. Helpers open a tab, count
 * its list rows, follow the next started screen, simulate an upward drag and read the latest
 * dialog's texts.
 */
package com.tutk.hestia.main.vsaas

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StandInStore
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
import org.junit.ClassRule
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
        /** The app asks the binding server over HTTPS: this run trusts the stand-in's certificate. */
        private val trust = mapOf("javax.net.ssl.trustStoreType" to "PKCS12", "javax.net.ssl.trustStorePassword" to "stand-in")

        @JvmField @ClassRule val cloud = AppRig.Cloud()

        /**
         * The trust store's path comes from the area at run time and is added to the fixed type
         * and password.
         */
        @BeforeClass
        @JvmStatic
        fun trustTheBindingServer() {
            (trust + ("javax.net.ssl.trustStore" to AppRig.cloud.area(VsaasArea::class.java).trustStore())).forEach { (key, value) -> System.setProperty(key, value) }
        }

        /**
         * Clears exactly the keys that were set: the fixed ones plus the trust-store path.
         */
        @AfterClass
        @JvmStatic
        fun stop() = (trust.keys + "javax.net.ssl.trustStore").forEach { System.clearProperty(it) }

        /** Two cameras recording to the cloud. */
        const val FRONT = "SICLOUDCAM0000000000FRONT000000000000001"
        const val BACK = "SICLOUDCAM0000000000BACK0000000000000002"
    }

    /**
     * A getter, so each use asks the area again rather than holding one instance.
     */
    private val vsaas: VsaasCloudStandIn get() = AppRig.cloud.area(VsaasArea::class.java).vsaas()

    /**
     * Each test starts with an empty cloud-recording server and fresh main tabs (NavigationPage
     * keeps their fragments across activities).
     */
    @Before
    fun fresh() {
        // Without this, contracts, bindings and events from one test would show up in the next.
        vsaas.clear()
        // All four main tabs are released so no fragment built for an earlier user or test is
        // reused.
        listOf(NavigationPage.DeviceList, NavigationPage.Scene, NavigationPage.VsaasEvent, NavigationPage.Me).forEach { it.release() }
    }

    private inline fun <reified F : Fragment> openTab(main: Activity, item: Int): View {
        main.findViewById<View>(item).performClick()
        val fragments = (main as FragmentActivity).supportFragmentManager
        var tab: Fragment? = null
        // The wait ends only once a fragment of type F exists and has a view, and it captures that
        // fragment so its view can be returned.
        assertTrue("the tab did not open", AppRig.await { fragments.fragments.firstOrNull { it is F }?.also { tab = it }?.view != null })
        return tab!!.requireView()
    }

    private fun eventCount(tab: View): Int {
        val count = tab.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
        // The spacer row makes itemCount one higher than the number of events, for example 15 rows
        // for 14 events; an empty adapter has no spacer.
        return if (count == 0) 0 else count - 1 // the list's last row is a spacer
    }

    /** The screen [from] starts next (its own intent), started and settled. */
    private fun next(): Activity {
        // Waits up to ten seconds for the app to start another screen, then starts that intent and
        // returns the activity.
        val intent = AppRig.nextStarted(10_000) ?: throw AssertionError("no screen started")
        return AppRig.start(intent)
    }

    /** The user's finger drags up across [view] (a list at its end pulled on). */
    private fun dragUp(view: View) {
        val x = view.width / 2f
        val from = view.height * 0.8f
        val down = SystemClock.uptimeMillis()
        // Every event shares the same down time, as one gesture's events must, and each is
        // recycled after dispatch.
        fun send(action: Int, y: Float, at: Long) = MotionEvent.obtain(down, down + at, action, x, y, 0).run {
            view.dispatchTouchEvent(this)
            recycle()
        }
        send(MotionEvent.ACTION_DOWN, from, 0)
        // Ten moves of 5% of the height each, 16 ms apart; on a 1000-pixel view the finger goes
        // from 800 down to 300.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from - i * view.height * 0.05f, i * 16L)
        send(MotionEvent.ACTION_UP, from - view.height * 0.5f, 200)
    }

    /**
     * Returns an empty list when no dialog has been shown, so a failing assertion still prints
     * something readable.
     */
    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { AppRig.texts(it) } ?: emptyList()

    @Test
    fun eventsTabListsADevicesEventsAndPlaysOne() {
        val contract = vsaas.addContract("ann", "basic-plan")
        vsaas.bind(contract, FRONT, "Front door")
        vsaas.bind(contract, BACK, "Back yard")
        val now = System.currentTimeMillis()
        // Sixteen front-camera events, one to sixteen minutes old.
        repeat(16) { vsaas.recordEvent("ann", FRONT, now - (it + 1) * 60_000L, 1) }
        // Two back-camera events, 1.5 and 3 minutes old, so the two cameras' events are
        // interleaved.
        repeat(2) { vsaas.recordEvent("ann", BACK, now - (it + 1) * 90_000L, 0) }

        val tab = openTab<VsaasEventFragment>(AppRig.signIn("ann"), R.id.action_event)
        // 18 events are recorded, but the first load lists 14.
        assertTrue("no events listed: ${AppRig.texts(tab)}", AppRig.await(20_000) { eventCount(tab) == 14 })

        tab.findViewById<View>(R.id.layout_selected).performClick()
        AppRig.idle(500)
        // The click goes to the row's parent, which holds the click handler for the name.
        val row = AppRig.viewWithText(tab.findViewById(R.id.name_recycler_view), "Front door")!!
        (row.parent as View).performClick()
        // With only the front camera chosen the list still shows 14 events, and the back camera's
        // name is gone.
        assertTrue(AppRig.await(20_000) { eventCount(tab) == 14 && "Back yard" !in AppRig.texts(tab) })
        assertTrue(AppRig.texts(tab).containsAll(listOf("Front door", "Motion detection")))

        // Load more: the list scrolled to its end and pulled on brings the day's two older events.
        val list = tab.findViewById<RecyclerView>(R.id.recycler_view)
        // The list must be at its end, or the drag scrolls instead of asking for more.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppRig.idle(500)
        dragUp(tab.findViewById(R.id.layout_refresh))
        // 14 plus the two older front-camera events makes all 16.
        assertTrue("not loaded more: ${eventCount(tab)}", AppRig.await(20_000) { eventCount(tab) == 16 })

        list.scrollToPosition(0)
        AppRig.idle(200)
        // The first visible row is the newest front-camera event; its thumbnail opens the player.
        list.getChildAt(0).findViewById<View>(R.id.layout_thumbnail).performClick()
        val player = tab.findViewById<IjkVideoView>(R.id.ijk_video_view)
        assertTrue("player not shown", AppRig.await { player.isShown })
        // The playback URL the binding server gave reaches the player, which plays it.
        assertTrue("not playing", AppRig.await(20_000) { player.isPlaying })
        assertTrue(AppRig.texts(tab).contains("Front door"))
    }

    @Test
    fun subscribingStaysUnpaidThroughTheStore() {
        val tab = openTab<VsaasEventFragment>(AppRig.signIn("bob"), R.id.action_event)
        val buy = tab.findViewById<View>(R.id.btn_buy)
        // A user with no contract is offered the buy button.
        assertTrue("no subscription offer: ${AppRig.texts(tab)}", AppRig.await(20_000) { buy.isShown })
        buy.performClick()
        val subscription = next()
        assertEquals("VsaasSubscriptionActivity", subscription.javaClass.simpleName)
        AppRig.idle(1_000)
        subscription.findViewById<View>(R.id.buy_basic_plan).findViewById<View>(R.id.button).performClick()
        // The store does not approve this purchase, so a payment-failure message appears.
        assertTrue("no message: ${dialogTexts()}", AppRig.await { subscription.getString(R.string.payment_fail) in dialogTexts() })
        // A failed payment creates no contract and binds nothing.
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
        // Approval is set before the click, so the purchase the click starts is the one approved.
        StandInStore.approveNextPurchase()
        subscription.findViewById<View>(R.id.buy_basic_plan).findViewById<View>(R.id.button).performClick()
        assertEquals("VsaasDeviceBindToPlanActivity", next().javaClass.simpleName)
        // An approved purchase adds exactly one contract on the server.
        assertEquals(1, vsaas.bindings().size)
    }

    /**
     * The account's cameras (listed behind the licence): the one picked for the purchased plan is
     * bound, the one unticked is unbound, and the plan's bindings are stored in the cloud, where the
     * plan page reads the bound camera's name. A camera
     * of another plan is not offered, nor another account's plan shown, and a pick beyond the plan's
     * two devices is refused.
     */
    @Test
    fun aDeviceOfTheAccountIsBoundToThePurchasedPlan() {
        val garage = "SICLOUDCAM0000000000GARAGE00000000000003"
        val porch = "SICLOUDCAM0000000000PORCH000000000000004"
        val shed = "SICLOUDCAM0000000000SHED0000000000000005"
        val attic = "SICLOUDCAM0000000000ATTIC000000000000006"
        // All four cameras are seeded on the account, but only some are bound to its plans.
        listOf(garage to "Garage", porch to "Porch", shed to "Shed", attic to "Attic").forEach { (udid, name) -> AppRig.seed("vera", udid, name) }
        val contract = vsaas.addContract("vera", "basic-plan")
        vsaas.bind(contract, garage, "Garage")
        val other = vsaas.addContract("vera", "special-plan")
        vsaas.bind(other, shed, "Shed")
        // This contract belongs to another account and must not show on the plans page.
        vsaas.bind(vsaas.addContract("ann", "basic-plan"), BACK, "Back yard")

        // Opens the account tab from the device list screen, then waits for it to settle.
        val me = openTab<MeFragment>(AppRig.devicesTab("vera", "Attic"), R.id.action_about)
        AppRig.idle(3_000)
        me.findViewById<View>(R.id.layout_paymentplan).performClick()
        val plans = next()
        assertTrue(AppRig.await { AppRig.texts(plans).containsAll(listOf("Basic plan", "Garage")) })
        assertTrue("another account's plan shown: ${AppRig.texts(plans)}", "Back yard" !in AppRig.texts(plans))
        plans.findViewById<View>(R.id.btn_change_devices).performClick()
        val select = next()
        assertTrue("Shed offered", AppRig.viewWithText(select.window.decorView, "Shed") == null)
        // The limit message formatted for the plan's two devices.
        val full = String.format(select.getString(R.string.max_bound_device_tips), "2")
        // Garage starts bound. Ticking Porch makes two, Attic would make three and is refused with
        // the message, and ticking Garage unbinds it, which leaves only Porch.
        for (name in listOf("Porch", "Attic", "Garage")) {
            var row = AppRig.viewWithText(select.window.decorView, name) ?: throw AssertionError("$name not offered: ${AppRig.texts(select)}")
            // Walks up to the list row itself, since the text view alone may not handle the click.
            while (row.parent !is RecyclerView) row = row.parent as View
            row.performClick()
            AppRig.idle(200)
            if (name == "Attic") assertTrue("no limit message: ${dialogTexts()}", full in dialogTexts())
        }
        AppRig.viewWithText(select.window.decorView, select.getString(R.string.save))!!.performClick()
        assertTrue("not saved", AppRig.await { select.isFinishing })
        // After saving, the basic plan holds only Porch.
        assertEquals(listOf(porch), vsaas.bindings()[contract])
        // The other plan's binding is untouched by editing this one.
        assertEquals(listOf(shed), vsaas.bindings()[other])
        me.findViewById<View>(R.id.layout_paymentplan).performClick()
        val again = next()
        // The plans page now reads the new bound camera's name from the cloud.
        assertTrue("bound device not named: ${AppRig.texts(again)}", AppRig.await { "Porch" in AppRig.texts(again) })
    }
}
