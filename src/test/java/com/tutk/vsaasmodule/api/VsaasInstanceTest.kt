package com.tutk.vsaasmodule.api

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.tutk.vsaasmodule.activity.plan.VsaasSelectPresenter
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.util.StoragePathUtils
import com.tutk.hausetopia.android.AppRig
import standin.cloud.CloudStandIn
import standin.cloud.VsaasArea
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Events, counts, paging and payment of the older cloud-recording module against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VsaasInstanceTest {
    /**
     * Started when the test instance is created and stopped in tearDown.
     */
    private val cloud = CloudStandIn.start()
    private val standIn = cloud.area(VsaasArea::class.java).vsaas()
    private val heard = LinkedBlockingQueue<String>()

    private val listener = object : VsaasInstance.VsaasListener() {
        override fun onGetContractListSuccess() { heard.add("contracts") }
        override fun onGetEventListSuccess() { heard.add("events") }
        override fun onGetEventListFailed() { heard.add("events failed") }
        override fun onGetMoreEventSuccess() { heard.add("more") }
        override fun onGetBindingSuccess() { heard.add("binding") }
        override fun onGetDevicesSuccess(size: Int) { heard.add("devices $size") }
        override fun onVsaasPaySuccess(url: String) { heard.add("paid") }
        override fun onVsaasPayFailed() { heard.add("unpaid") }
        override fun onGetEventThumbnailSuccess(udid: String, timestamp: String) { heard.add("thumbnail") }
        override fun onGetEventThumbnailFailed(udid: String, timestamp: String) { heard.add("no thumbnail") }
    }

    @Before
    fun setUp() {
        System.setProperty("cloud.url", cloud.url())
        VsaasInstance.unInit()
        VsaasInstance.addListener(listener)
    }

    @After
    fun tearDown() {
        VsaasInstance.unInit()
        System.clearProperty("cloud.url")
        cloud.stop()
    }

    /**
     * Each expected word is removed once, so a word listed twice must arrive twice. Other words
     * are dropped, and every poll waits up to 10 s.
     */
    private fun await(vararg expected: String) {
        val wanted = expected.toMutableList()
        while (wanted.isNotEmpty()) {
            val next = heard.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("still waiting for $wanted")
            wanted.remove(next)
        }
    }

    /**
     * The !! fails the test if the redirect carries no code.
     */
    private fun signIn() {
        // A code the sign-in area issued to the account.
        VsaasInstance.initWithCode(AppRig.signInRedirect("${cloud.url()}/api/v1/auth/authorize?client_id=app&redirect_uri=x%3A%2F%2Fy", "amy").getQueryParameter("code")!!)
        // Initialising with the code loads both the contract list and the event list.
        await("contracts", "events")
    }

    @Test
    fun todaysEventsOfThePlanAreListedWithTheirBindingServer() {
        // Three events: two from the last seconds, plus one on camera-1 three days back that must
        // not be listed.
        standIn.addContract("amy", "7 days")
        val now = System.currentTimeMillis()
        standIn.recordEvent("amy", "camera-1", now - 1000, 1)
        standIn.recordEvent("amy", "camera-2", now - 2000, 2)
        standIn.recordEvent("amy", "camera-1", now - 3L * 24 * 3600 * 1000, 1)

        signIn()

        assertEquals(setOf(now - 1000, now - 2000), VsaasInstance.eventsList.map { it.mTimestamp }.toSet())
        // One binding callback per listed event, so two here.
        await("binding", "binding")
        // The binding server the cloud names, asked over HTTPS.
        assertTrue(VsaasInstance.eventsList.all { it.bindingServer.matches(Regex("https://127\\.0\\.0\\.1:\\d+/ask")) })
    }

    @Test
    fun countedEventsArePagedFromTheEndOfTheRange() {
        standIn.addContract("amy", "30 days")
        val start = 1_000_000L
        // Thirty camera-1 events at start to start+29. The camera-2 event at start+5 is left out
        // by the udid filter.
        repeat(30) { standIn.recordEvent("amy", "camera-1", start + it, 1) }
        standIn.recordEvent("amy", "camera-2", start + 5, 1)
        signIn()

        VsaasInstance.apiGetAllEventCount(start, start + 100, false, "camera-1")
        await("events")
        // Paging starts at the newest end. The first page holds 14 events, start+16 to start+29;
        // 30 = 14 + 14 + 2 over three pages.
        assertEquals((start + 16 until start + 30).toList(), VsaasInstance.eventsList.map { it.mTimestamp })

        VsaasInstance.apiGetAllEventList(start, start + 100, "camera-1", false, true)
        await("more")
        // Each page replaces eventsList rather than adding to it, so only start+2 to start+15
        // remain.
        assertEquals((start + 2 until start + 16).toList(), VsaasInstance.eventsList.map { it.mTimestamp })

        VsaasInstance.apiGetAllEventList(start, start + 100, "camera-1", false, true)
        await("more")
        // The last page holds the two oldest events.
        assertEquals(listOf(start, start + 1), VsaasInstance.eventsList.map { it.mTimestamp })

        // Nothing is left: the next page is answered at once, before any request could return.
        heard.clear()
        VsaasInstance.apiGetAllEventList(start, start + 100, "camera-1", false, true)
        // No await: "more" is already queued when the call returns.
        assertTrue("more" in heard)
    }

    /** A thumbnail the server answers with an error (its media gone) is reported missing, and no file is kept. */
    @Test
    fun aThumbnailTheServerRefusesIsNotKept() {
        signIn()
        // Android starts the manifest's context provider, which the storage paths read.
        org.robolectric.Robolectric.setupContentProvider(com.tutk.vsaasmodule.base.AppContextProvider::class.java)
        VsaasInstance.apiDownloadEventThumbnail("${cloud.url()}/media/camera-1/1000.jpg", "camera-1", "1000")
        await("no thumbnail")
        // The thumbnail's storage path must not exist after the failed download.
        assertFalse(java.io.File(StoragePathUtils.getCloudSnapshotServerFilePath("camera-1", "1000.jpg")).exists())
    }

    @Test
    fun withoutAPlanNoEventIsAskedFor() {
        // An event is recorded but no contract is added.
        standIn.recordEvent("amy", "camera-1", System.currentTimeMillis(), 1)
        signIn()
        heard.clear()
        VsaasInstance.apiGetAllEventCount(0, Long.MAX_VALUE, false, "camera-1")
        // With no plan, "events" is reported right after the call, and the list stays empty.
        assertTrue("events" in heard)
        assertTrue(VsaasInstance.eventsList.isEmpty())
    }

    @Test
    fun aPlanOrderIsLeftUnpaid() {
        signIn()
        // An order for a plan is placed and is expected to be reported unpaid.
        VsaasInstance.apiVsaasPay("wechatpay", "7 days", "")
        await("unpaid")
        VsaasInstance.apiGetContractList()
        await("contracts")
        // Reloading the contracts after the unpaid order still shows no plan.
        assertTrue(VsaasInstance.planList.isEmpty())
    }

    @Test
    fun devicesAreBoundToThePlanAndUnbound() {
        standIn.addContract("amy", "30 days")
        signIn()
        // Each added device reports the new device count, then the contract and event lists
        // reload.
        VsaasInstance.apiAddDeviceList("camera-1", "Door", "1.0", "secret")
        await("devices 1", "contracts", "events")
        VsaasInstance.apiAddDeviceList("camera-2", "Yard", "1.0", "secret")
        await("devices 2", "contracts", "events")

        val view = object : VsaasContract.ISelectView {
            override fun saveSuccess() { heard.add("saved") }
            override fun showLoading(text: String?) {}
            override fun dismissLoading() {}
            override fun showNetWorkError() {}
            override fun showToast(textId: Int) {}
            override fun showFinishToast(textId: Int) {}
            override fun checkPermission(requestCode: Int, vararg permission: String) {}
        }
        // The presenter reads devicesList in initData, and resetContract saves the checked devices
        // to the activated plan.
        val presenter = VsaasSelectPresenter()
        presenter.bind(view)
        presenter.initData()
        VsaasInstance.devicesList.first { it.udid == "camera-2" }.isCheck = true
        presenter.resetContract()
        await("saved")
        // Only the checked camera-2 is bound, and its display name is the one given when it was
        // added.
        assertEquals(listOf("camera-2"), VsaasInstance.getActivatedPlan()!!.devices.keys.toList())
        assertEquals("Yard", VsaasInstance.getDisplayName("camera-2"))

        presenter.initData()
        // Unchecking the only bound device and saving again leaves the plan with no devices.
        VsaasInstance.devicesList.first { it.udid == "camera-2" }.isCheck = false
        presenter.resetContract()
        await("saved")
        assertTrue(VsaasInstance.getActivatedPlan()!!.devices.isEmpty())
    }
}
