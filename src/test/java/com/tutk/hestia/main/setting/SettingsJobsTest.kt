package com.tutk.hestia.main.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tutk.IOTC.NebulaAPIs
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.AppRig.devices
import com.tutk.hausetopia.android.AppRig.seed
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.control.NewControlPageActivity
import com.tutk.hestia.main.ota.OtaUpgradeActivity
import com.tutk.hestia.main.uiprofile.component.UITextButton
import com.tutk.hestia.main.uiprofile.pages.DeviceInformationActivity
import com.tutk.hestia.main.uiprofile.themes.UIBasicDeviceSettings
import com.tutk.hestia.widget.tk.TkActionbar
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.atomic.AtomicInteger

/**
 * The settings jobs from the start, behind the P2P SDK's licence check: signed in, a device of the
 * Devices tab opened, its settings page opened from the control page's settings button; there a
 * setting changed, the firmware upgraded, the device information opened, the device removed; and a
 * camera's recognised faces renamed and deleted. Devices are seeded in the cloud stand-in; their
 * state is read back from the P2P stand-in through its Nebula API.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    companion object {
        /**
         * Shared by all tests of the class and never reset, so no two tests get the same UDID.
         * incrementAndGet starts at 1, so the first call gives a twenty-character certKey, then
         * "SETTINGS", then 000000000001: forty characters in all.
         */
        private val serial = AtomicInteger()

        /** A new UDID of the stand-in's [certKey] kind, its own to this class. */
        fun udid(certKey: String) = certKey + "SETTINGS" + "%012d".format(serial.incrementAndGet())

        @JvmField @ClassRule val cloud = AppRig.Cloud()

        /** Runs a JSON command on the P2P stand-in's device [udid], as a Nebula client; gives its answer. */
        fun onDevice(udid: String, func: String, args: String? = null): JsonObject {
            // Nebula_Client_New writes the new client's handle into this one-slot array. Any
            // non-zero return fails the check before a command is sent.
            val context = LongArray(1)
            check(NebulaAPIs.Nebula_Client_New(udid, context) == 0)
            val answer = arrayOfNulls<String>(1)
            // args is put into the text as it is, so callers must pass valid JSON. For example,
            // "getLed" with no args sends {"func":"getLed"}.
            val command = if (args == null) """{"func":"$func"}""" else """{"func":"$func","args":$args}"""
            // The client is deleted in finally, so a failed send, which throws from check, still
            // frees it.
            try {
                // A non-zero result fails with the command text as its message. The answer is left
                // in the one-slot array.
                check(NebulaAPIs.Nebula_Client_Send_Command(context[0], command, answer, 1_000, null) == 0) { command }
            } finally {
                NebulaAPIs.Nebula_Client_Delete(context[0])
            }
            // The answer is parsed only after the client is gone. Callers read their value from
            // its "content" object.
            return JsonParser.parseString(answer[0]).asJsonObject
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every test here needs the device shown online, so the flag is fixed here.
     */
    private fun devicesTab(account: String, name: String) = AppRig.devicesTab(account, name, online = true)

    /** Taps [name]'s row of the Devices tab; gives the intent the app starts. */
    private fun tapRow(main: Activity, name: String): Intent {
        // Only the row's content view takes the tap. nextStarted then gives the intent the app
        // started; the !! fails the test if nothing started in time.
        AppRig.row(main, name).content.performClick()
        return AppRig.nextStarted(5_000)!!
    }

    /** The control page's settings button tapped; gives the settings page's intent and the page once its theme shows. */
    private fun openSettings(control: Activity): Pair<Intent, Activity> {
        // The settings button is the right-hand button of the control page's custom action bar.
        control.findViewById<TkActionbar>(R.id.custom_action_bar).btnRight.performClick()
        val intent = AppRig.nextStarted(5_000)
        assertEquals(SettingActivity::class.java.name, intent?.component?.className)
        // The intent is returned as well, because the removal test feeds the settings page's
        // result back to the control page with it.
        val settings = AppRig.start(intent!!)
        // The page counts as open only once its UIBasicDeviceSettings theme view is found. Until
        // then the setting rows may not exist.
        assertTrue("settings: ${AppRig.texts(settings)}",
            AppRig.await(10_000) { AppRig.find<UIBasicDeviceSettings>(settings.window.decorView) != null })
        return intent to settings
    }

    /** Taps the right-hand button ("Yes") of the dialog showing [content]. */
    private fun answerYes(content: String) {
        // lastOrNull takes the newest showing dialog with that text, so an older dialog that is
        // still up with the same content is not the one tapped.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && AppRig.texts(it.window!!.decorView).contains(content) }
        assertNotNull("no dialog shows $content", dialog)
        // The button is found by the app's own "yes" string, not by a view id.
        AppRig.viewWithText(dialog!!.window!!.decorView, app.getString(R.string.yes))!!.performClick()
    }

    private fun dialogShows(text: String) =
        ShadowDialog.getShownDialogs().any { it.isShowing && AppRig.texts(it.window!!.decorView).contains(text) }

    @Test
    fun aSettingChangedOnTheSettingsPageReachesTheDevice() {
        val plug = udid("SIPLUG00000000000000")
        // The device's profile is set to the same 1.1.0 the cloud holds, so the device and the
        // cloud agree on the version.
        seed("kset-a", plug, "Desk plug", fwVer = "1.1.0")
        onDevice(plug, "setProfile", """{"udid":"$plug","fwVer":"1.1.0"}""")
        val main = devicesTab("kset-a", "Desk plug")
        val control = AppRig.start(tapRow(main, "Desk plug"))
        assertTrue(control is NewControlPageActivity)
        val (_, settings) = openSettings(control)

        // The firmware is as new as the cloud's: no upgrade is offered.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.fw_update).visibility)

        // The switch is looked up again on each poll, because the setting rows may appear after
        // the page does. It counts only once it has a click listener and "Indicator light" is
        // shown.
        var switch: SwitchCompat? = null
        assertTrue(AppRig.texts(settings).toString(), AppRig.await(10_000) {
            switch = settings.findViewById(R.id.sw_setting)
            switch?.hasOnClickListeners() == true && AppRig.texts(settings).contains("Indicator light")
        })
        switch!!.performClick()
        // The device itself is polled with getLed until content.value is true. The message shows
        // the device's last answer.
        assertTrue("the device's indicator light: ${onDevice(plug, "getLed")}",
            AppRig.await(10_000) { onDevice(plug, "getLed").getAsJsonObject("content")?.get("value")?.asBoolean == true })
    }

    @Test
    fun firmwareUpgradeOfferedFromTheCloudIsStartedAndTheNewVersionStored() {
        val plug = udid("SIPLUG00000000000000")
        seed("kset-b", plug, "Hall plug", fwVer = "1.0.0")
        val main = devicesTab("kset-b", "Hall plug")
        val (_, settings) = openSettings(AppRig.start(tapRow(main, "Hall plug")))

        val upgrade = settings.findViewById<View>(R.id.fw_update)
        // The plug was seeded at 1.0.0, so the upgrade row must show.
        assertEquals(View.VISIBLE, upgrade.visibility)
        upgrade.performClick()
        answerYes(app.getString(R.string.tips_ota_update))
        // The "updating" dialog must come first; success is then awaited for longer.
        assertTrue(AppRig.await(5_000) { dialogShows(app.getString(R.string.tips_ota_updating)) })
        // Told to upgrade, the device comes back at the firmware the command named.
        assertTrue("no success shown", AppRig.await(40_000) { dialogShows(app.getString(R.string.tips_ota_successful)) })
        // single fails if the account lists this plug zero times or twice. The cloud's record must
        // now hold 1.1.0.
        assertEquals("1.1.0", devices("kset-b").single { it["udid"].asString == plug }["fwVer"].asString)
    }

    @Test
    fun deviceInformationOpensWithTheDevicesKindAndFirmware() {
        val plug = udid("SIPLUG00000000000000")
        seed("kset-c", plug, "Attic plug", fwVer = "1.0.0")
        val main = devicesTab("kset-c", "Attic plug")
        val (_, settings) = openSettings(AppRig.start(tapRow(main, "Attic plug")))

        settings.findViewById<View>(R.id.device_info).performClick()
        val info = AppRig.nextStarted(5_000)
        assertEquals(DeviceInformationActivity::class.java.name, info?.component?.className)
        val page = AppRig.start(info!!)
        assertTrue(AppRig.texts(page).toString(), AppRig.texts(page).contains(app.getString(R.string.device_information)))
        val url = info.getStringExtra("url")!!
        // The information page's URL carries the device's certkey and firmware as query text.
        assertTrue(url, url.contains("certkey=SIPLUG00000000000000") && url.contains("fwVer=1.0.0"))
        // The page the web view opens, served by the cloud's certification area.
        val html = OkHttpClient().newCall(Request.Builder().url(shadowOf(AppRig.find<WebView>(page.window.decorView)!!).lastLoadedUrl!!).build()).execute().body!!.string()
        assertTrue(html, listOf("SI-PLUG-1", "Stand-in devices", "1.0.0").all { it in html })
    }

    @Test
    fun theControlPagesDeviceInformationShowsTheDeviceAndOffersItsNewerFirmware() {
        val plug = udid("SIPLUG00000000000000")
        seed("kset-f", plug, "Shed plug", fwVer = "1.0.0")
        val main = devicesTab("kset-f", "Shed plug")
        // The control page's DeviceInformation app function hands on this intent (NewControlPageViewModel).
        val page = AppRig.start(OtaUpgradeActivity.newIntent(main, DeviceUtils.getDeviceManager(plug)!!.udid, null, false))
        assertTrue(AppRig.texts(page).toString(), AppRig.await(10_000) {
            // The page must show the current 1.0.0 and the newer 1.1.0 together.
            AppRig.texts(page).containsAll(listOf("SI-PLUG-1", "Stand-in devices", "1.0.0", "1.1.0"))
        })
        val upgrade = page.findViewById<View>(R.id.tv_ota_update)
        assertEquals(View.VISIBLE, upgrade.visibility)
        upgrade.performClick()
        answerYes(app.getString(R.string.tips_ota_update))
        // The tips dialog is taken as the sign that the upgrade began. Its outcome is not waited
        // for.
        assertTrue("no upgrade started", AppRig.await(20_000) { dialogShows(app.getString(R.string.tips_ota_tips)) })
    }

    @Test
    fun firmwareUpgradeFailsWhenTheDeviceKeepsItsOldFirmware() {
        val plug = udid("SIPLUG00000000000000")
        seed("kset-g", plug, "Barn plug", fwVer = "1.0.0")
        P2PStandInDevices.device(plug).settings["FirmwareUpgradeFails"] = "true"
        val main = devicesTab("kset-g", "Barn plug")
        val (_, settings) = openSettings(AppRig.start(tapRow(main, "Barn plug")))

        settings.findViewById<View>(R.id.fw_update).performClick()
        answerYes(app.getString(R.string.tips_ota_update))
        assertTrue("no failure shown", AppRig.await(40_000) { dialogShows(app.getString(R.string.tips_ota_failed_try_again)) })
        // After the failure, the cloud still holds the old version.
        assertEquals("1.0.0", devices("kset-g").single { it["udid"].asString == plug }["fwVer"].asString)
    }

    @Test
    fun removedFromSettingsTheDeviceLeavesTheCloudAndTheList() {
        val plug = udid("SIPLUG00000000000000")
        seed("kset-d", plug, "Old plug")
        // A second plug keeps the list non-empty, so the check below proves the list was reloaded,
        // not just emptied.
        seed("kset-d", udid("SIPLUG00000000000000"), "New plug")
        val main = devicesTab("kset-d", "Old plug")
        val controlIntent = tapRow(main, "Old plug")
        val control = AppRig.start(controlIntent)
        val (settingsIntent, settings) = openSettings(control)

        settings.findViewById<View>(R.id.remove_device).performClick()
        answerYes(app.getString(R.string.tips_delete_device))
        assertTrue("the cloud still lists it", AppRig.await(10_000) { devices("kset-d").none { it["udid"].asString == plug } })
        assertTrue(AppRig.await(5_000) { settings.isFinishing })
        // The app no longer holds a manager for the removed UDID.
        assertNull(DeviceUtils.getDeviceManager(plug))

        // The removal goes back up: settings to the control page, the control page to the Devices tab.
        shadowOf(control).receiveResult(settingsIntent, shadowOf(settings).resultCode, null)
        // Given the settings page's result, the control page finishes at once.
        assertTrue(control.isFinishing)
        shadowOf(main).receiveResult(controlIntent, shadowOf(control).resultCode, null)
        assertTrue("Devices tab shows ${AppRig.texts(main)}", AppRig.await(10_000) {
            AppRig.viewWithText(main.window.decorView, "New plug") != null &&
                AppRig.viewWithText(main.window.decorView, "Old plug") == null
        })
    }

    @Test
    fun recognisedFacesOfACameraRenamedAndDeleted() {
        val camera = udid("SICAMERA000000000000")
        seed("kset-e", camera, "Porch camera")
        // The camera starts with two faces, ids 1 and 2, so the rename and the delete each act on
        // a row of their own.
        onDevice(camera, "setFaces", """{"faces":[{"id":1,"name":"Ann"},{"id":2,"name":"Bob"}]}""")
        val main = devicesTab("kset-e", "Porch camera")
        // The live view's settings button hands the settings page this intent (AppFunction.gotoSettingPage).
        val settings = AppRig.start(SettingActivity.newIntent(main, DeviceUtils.getDeviceManager(camera)!!.udid))
        var button: UITextButton? = null
        // The first UITextButton found on the settings page is taken as the way to the face list.
        // The poll keeps the last lookup for the tap below.
        assertTrue(AppRig.texts(settings).toString(), AppRig.await(10_000) {
            button = AppRig.find(settings.window.decorView)
            button != null
        })
        button!!.findViewById<View>(R.id.layout_bg).performClick()
        val next = AppRig.nextStarted(5_000)
        assertEquals(AiRecognizedFaceListActivity::class.java.name, next?.component?.className)
        val faces = AppRig.start(next!!)
        val list = faces.findViewById<RecyclerView>(R.id.content)
        assertTrue(AppRig.texts(faces).toString(), AppRig.await(10_000) {
            AppRig.texts(faces).containsAll(listOf("Ann", "Bob"))
        })

        // Rename: a long press on Ann's row, "Rename", the new name, Done.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // The long press's menu is taken as the dialog shown last.
        var menu = ShadowDialog.getLatestDialog()
        menu.findViewById<View>(R.id.rename).performClick()
        // onEditorAction with IME_ACTION_DONE stands for the keyboard's Done key, which submits
        // the new name.
        menu.findViewById<EditText>(R.id.name).apply { setText("Carol") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(AppRig.texts(faces).toString(), AppRig.await(10_000) {
            AppRig.texts(faces).contains("Carol") && !AppRig.texts(faces).contains("Ann")
        })

        // Delete: a long press on Bob's row, "Delete", Yes.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        menu = ShadowDialog.getLatestDialog()
        menu.findViewById<View>(R.id.delete).performClick()
        answerYes(app.getString(R.string.tips_remove_face))
        // One row must be left, and Bob's name gone from the page.
        assertTrue(AppRig.texts(faces).toString(), AppRig.await(10_000) { list.adapter!!.itemCount == 1 && !AppRig.texts(faces).contains("Bob") })

        // Reopened, the page shows the faces the camera keeps.
        faces.finish()
        button!!.findViewById<View>(R.id.layout_bg).performClick()
        val again = AppRig.start(AppRig.nextStarted(5_000)!!)
        // The reopened page loads its faces anew, so Carol present and Bob absent show what the
        // camera itself now keeps.
        assertTrue(AppRig.texts(again).toString(), AppRig.await(10_000) { "Carol" in AppRig.texts(again) && "Bob" !in AppRig.texts(again) })
    }
}
