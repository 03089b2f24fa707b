package com.tutk.hestia.main.scene

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.NavigationPage
import com.tutk.hestia.main.scene.list.SceneFragment
import com.tutk.hestia.main.scene.menu.SceneMenuFragment
import com.tutk.hestia.main.scene.model.scene.Actions
import com.tutk.hestia.main.scene.schedule.AddRuleScheduleModel
import com.tutk.hestia.main.scene.selectionlist.SelectDeviceFragment
import com.tutk.hestia.main.scene.shortcut.AddRuleShortcutModel
import com.tutk.hestia.main.scene.trigger.AddRuleTriggerModel
import com.tutk.hestia.widget.ShortcutItem
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The Scenes tab from the start: the account's rules kept by the cloud stand-in's rule engine,
 * listed on the tab; a shortcut run; a trigger, a schedule and a shortcut made and edited through
 * the editor the tab opens; a rule deleted; and a rule left incomplete that the editor refuses.
 */
@RunWith(RobolectricTestRunner::class)
class SceneJobsTest {

    companion object {
        /** Each test's account has a plug of its own (a device belongs to one account). */
        private var PLUG = ""
        private const val PLUG_NAME = "Hall plug"
        private var SENSOR = ""
        private const val SENSOR_NAME = "Front door"

        @JvmField @ClassRule val cloud = AppRig.Cloud()

        /** Gives [account] a plug (and a door sensor) in the stand-in; gives the account. */
        fun accountWithPlug(account: String, withSensor: Boolean = false): String {
            // For "sam": "SCENESAM" padded to 20 gives "SCENESAM000000000000", so the UDID is 40
            // characters. padEnd never cuts, so an account name over 15 letters makes it longer.
            PLUG = "SIPLUG00000000000000" + "SCENE${account.uppercase()}".padEnd(20, '0')
            SENSOR = "SICONTACT00000000000" + "SCENE${account.uppercase()}".padEnd(20, '0')
            // take(1) seeds only the plug. SENSOR is set either way but only exists on the server
            // with withSensor.
            for ((udid, name) in listOf(PLUG to PLUG_NAME, SENSOR to SENSOR_NAME).take(if (withSensor) 2 else 1)) AppRig.seed(account, udid, name)
            return account
        }

        fun rules(account: String, kind: String): JSONArray = JSONObject(AppRig.call(account, "GET", "/re/api/v1/$kind")).getJSONArray("result")

        /**
         * Gives the new rule's "pk", which the tests use to check runs and to delete.
         */
        fun seed(account: String, kind: String, rule: Any): String = JSONObject(AppRig.call(account, "POST", "/re/api/v1/$kind", rule.toString())).getString("pk")

        /** The plug's "Turn off" action as the app sends it. */
        fun turnOff() = Actions(UDID(PLUG), "Turn off", "", "").apply { payload.cmd.func = "setPower" }

        fun trigger(name: String) = AddRuleTriggerModel().apply {
            this.name = name
            todo.things.udid = PLUG
            todo.things.hint = "Plug turned on"
            todo.things.condition.signal = "power"
            todo.things.actions.add(turnOff())
            repeatWeekly.weekDay.monday = true
            startTime = "2026-01-05T08:00:00Z"
            endTime = "2026-01-05T20:00:00Z"
        }

        fun schedule(name: String) = AddRuleScheduleModel().apply {
            this.name = name
            todo.things.actions.add(turnOff())
            repeatWeekly.weekDay.friday = true
            startTime = "2026-01-05T22:00:00Z"
            // A schedule fires once at its start, so its end is the same instant.
            endTime = startTime
        }

        fun shortcut(name: String) = AddRuleShortcutModel().apply {
            this.name = name
            actions.add(turnOff())
        }

        /**
         * Signs [account] in and taps the Scenes tab; gives the main screen once [shown] is on it.
         * The editor offers the devices the Devices tab loaded, so a job that picks the plug waits
         * for it there first ([plugListed]).
         */
        fun scenesTab(account: String, vararg shown: String, plugListed: Boolean = false): Activity {
            // When picking the plug, the Devices tab must list it first, because the editor offers
            // only devices that tab loaded.
            val main = if (plugListed) AppRig.devicesTab(account, PLUG_NAME) else { AppRig.behindLicence(); AppRig.signIn(account) }
            main.findViewById<View>(R.id.action_scenes).performClick()
            // The Devices tab loads the account's devices; the Scenes tab its rules.
            check(AppRig.await(20_000) { shown.all { AppRig.viewWithText(main.window.decorView, it) != null } }) {
                "Scenes tab shows no ${shown.toList()}: ${AppRig.texts(main)}"
            }
            return main
        }

        /** A tap on [view] as the finger gives it: to the nearest view (itself or up) that listens for clicks. */
        fun tap(view: View) {
            var v: View? = view
            // Walks up the parents to the first view with a click listener. If none has one up to
            // the root, v is null and the check fails.
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            checkNotNull(v) { "nothing listens for a tap on $view" }.performClick()
            // Lets the work the click posted run before the next step.
            AppRig.idle(400)
        }

        /** The view of the editor's page on top (pages are added over each other). */
        fun page(editor: Activity): View = (editor as FragmentActivity).supportFragmentManager.fragments.last().requireView()

        /** Taps the text [text] on the page on top, once it shows. */
        fun tapText(editor: Activity, text: String) {
            var found: View? = null
            // found is kept from the poll that matched, so the tap goes to the view just seen.
            check(AppRig.await { AppRig.viewWithText(page(editor), text).also { found = it } != null }) {
                "page shows no $text: ${AppRig.texts(page(editor))}"
            }
            tap(found!!)
        }

        /** The editors opened, so that each is let go as the system lets a finished activity go. */
        private val editors = ArrayList<ActivityController<out Activity>>()

        /** Taps the row of [text] in the Scenes tab's rule list; gives the editor it opens. */
        fun openFromTab(main: Activity, text: String): Activity {
            // Rows in the rule list are searched first; the whole window is the fallback for texts
            // outside the list.
            tap(AppRig.viewWithText(main.findViewById(R.id.rv_list), text) ?: AppRig.viewWithText(main.window.decorView, text)!!)
            // The tap only records the intent. The editor is then built and resumed by hand
            // through setup().
            val intent = AppRig.nextStarted(5_000) ?: error("tapping $text opened nothing")
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
            // Kept so releasePages can destroy an editor that a failed test left open.
            editors.add(controller)
            return controller.get()
        }

        /** Whether [editor] finishes; once it has, it is destroyed as the system would. */
        fun finishes(editor: Activity): Boolean = AppRig.await { editor.isFinishing }.also { if (it) letGo(editor) }

        private fun letGo(editor: Activity) {
            // Matches by identity. filter copies first, so removing from editors does not change
            // the list being iterated.
            editors.filter { it.get() === editor }.forEach { it.pause().stop().destroy(); editors.remove(it) }
        }

        /**
         * On the page on top: the device, then the event or action, as the selection pages list
         * them; waits until the selection pages have gone back to the editor.
         */
        fun pick(editor: Activity, vararg texts: String) {
            texts.forEach { tapText(editor, it) }
            // Any fragment from the selection page's package on top means picking is not done yet.
            check(AppRig.await { (editor as FragmentActivity).supportFragmentManager.fragments.last().javaClass.packageName !=
                SelectDeviceFragment::class.java.packageName }) { "the selection page stays: ${AppRig.texts(page(editor))}" }
            AppRig.idle(500)
        }

        fun typeName(editor: Activity, id: Int, name: String) {
            page(editor).findViewById<EditText>(id).setText(name)
        }

        fun tapId(editor: Activity, id: Int) = tap(page(editor).findViewById(id))

        /** The editor's "if" device row (schedule: its device row). */
        fun tapDeviceRow(editor: Activity) = tap(page(editor).findViewById<View>(R.id.view_device).findViewById(R.id.layout_bg))

        /** The editor's empty action row ("select device and action"). */
        fun tapActionRow(editor: Activity) = tap(page(editor).findViewById<View>(R.id.view_action).findViewById(R.id.view_default))

        /** The shown dialog that says [text], or null. */
        fun dialogSaying(text: String): Dialog? = ShadowDialog.getShownDialogs()
            .lastOrNull { it.isShowing && AppRig.viewWithText(it.window!!.decorView, text) != null }

        /** Sets the start (and for a trigger the end) time through the editor's calendar sheet. */
        fun pickTime(editor: Activity, layoutId: Int) {
            tapId(editor, layoutId)
            val sheet = ShadowDialog.getLatestDialog()
            // Only the sheet's R.id.search view is tapped, so the time is whatever the sheet
            // already holds.
            tap(sheet.findViewById(R.id.search))
        }

        /** Chooses [days] on the repeat page and confirms. */
        fun repeatOn(editor: Activity, vararg days: String) {
            tapId(editor, R.id.layout_repeat)
            days.forEach { tapText(editor, it) }
            tapId(editor, R.id.btn_ok)
            AppRig.idle(500)
        }
    }

    /** The tabs' pages are kept once per process until MainActivity goes; the next test's MainActivity makes its own. */
    @After
    fun releasePages() {
        // A copy, because letGo removes from editors.
        editors.toList().forEach { letGo(it.get()) }
        // Only object subclasses have an instance; the others give null and are skipped.
        NavigationPage::class.sealedSubclasses.forEach { it.objectInstance?.release() }
    }

    @Test
    fun tabListsTheRulesAndRunsAShortcut() {
        val account = accountWithPlug("sam")
        seed(account, "cron", trigger("Night light"))
        val movie = seed(account, "scene", shortcut("Movie night"))

        val main = scenesTab("sam", "Night light", "Movie night")
        // The label sits two levels below its ShortcutItem; its btn_logo click runs the shortcut.
        val item = AppRig.viewWithText(main.window.decorView, "Movie night")!!.parent.parent as ShortcutItem
        item.btn_logo.performClick()

        // The seeded shortcut's pk must have been applied exactly once.
        assertTrue(AppRig.await { AppRig.cloud.area(standin.cloud.RuleEngineArea::class.java).appliedCount(movie) == 1 })
    }

    @Test
    fun shortcutDeletedElsewhereLeavesItsSlotOnReload() {
        val account = accountWithPlug("gon")
        seed(account, "scene", shortcut("Movie night"))
        val party = seed(account, "scene", shortcut("Party"))
        val main = scenesTab("gon", "Movie night", "Party")
        // The three shortcut slots. With one of the two shortcuts deleted, one slot should stay
        // shown.
        val slots = listOf(R.id.view_shortcut_left, R.id.view_shortcut_center, R.id.view_shortcut_right).map { main.findViewById<View>(it) }
        AppRig.call(account, "DELETE", "/re/api/v1/scene/$party")

        // The tab reloads its rules as it does on each resume.
        ((main as FragmentActivity).supportFragmentManager.fragments.first { it is SceneFragment } as SceneFragment).viewModel.getRules()
        assertTrue(AppRig.await { slots.count { it.isShown } == 1 })
    }

    @Test
    fun createsATriggerThroughTheEditor() {
        val account = accountWithPlug("tia", withSensor = true)
        val main = scenesTab("tia", "Trigger", plugListed = true)
        val editor = openFromTab(main, "Trigger")

        typeName(editor, R.id.edit_schedule_name, "Door light")
        tapDeviceRow(editor)
        // The sensor is the condition device; the action comes from the plug below.
        pick(editor, SENSOR_NAME, "Door opened")
        tapActionRow(editor)
        pick(editor, PLUG_NAME, "Turn on")
        repeatOn(editor, "Monday", "Wednesday")
        pickTime(editor, R.id.layout_start_time)
        pickTime(editor, R.id.layout_end_time)
        tapId(editor, R.id.btn_right)

        assertTrue("the editor stays open", finishes(editor))
        // Index 0 is the new rule, since this account had no cron rule before.
        val rule = rules(account, "cron").getJSONObject(0)
        assertEquals("Door light", rule.getString("name"))
        val things = rule.getJSONObject("todo").getJSONObject("things")
        assertEquals("rule", rule.getJSONObject("todo").getString("type"))
        assertEquals(SENSOR, things.getString("udid"))
        assertEquals("Door opened", things.getString("hint"))
        val action = things.getJSONArray("actions").getJSONObject(0)
        assertEquals(listOf(PLUG, "Turn on"), listOf(action.getString("udid"), action.getString("hint")))
        val week = rule.getJSONObject("repeatWeekly").getJSONObject("weekday")
        // Days not chosen must stay false.
        assertEquals(listOf(true, false, true), listOf("Monday", "Tuesday", "Wednesday").map { week.getBoolean(it) })
    }

    @Test
    fun createsAScheduleThroughTheEditor() {
        val account = accountWithPlug("sol")
        val main = scenesTab("sol", "Schedule", plugListed = true)
        val editor = openFromTab(main, "Schedule")

        typeName(editor, R.id.edit_schedule_name, "Lights out")
        tapDeviceRow(editor)
        pick(editor, PLUG_NAME)
        tapActionRow(editor)
        pick(editor, "Turn off")
        repeatOn(editor, "Friday")
        pickTime(editor, R.id.layout_start_time)
        tapId(editor, R.id.btn_right)

        assertTrue("the editor stays open", finishes(editor))
        val rule = rules(account, "cron").getJSONObject(0)
        assertEquals("Lights out", rule.getString("name"))
        assertEquals("event", rule.getJSONObject("todo").getString("type"))
        val action = rule.getJSONObject("todo").getJSONObject("things").getJSONArray("actions").getJSONObject(0)
        assertEquals(PLUG, action.getString("udid"))
        assertEquals("setPower", action.getJSONObject("payload").getJSONObject("cmd").getString("func"))
        assertTrue(rule.getJSONObject("repeatWeekly").getJSONObject("weekday").getBoolean("Friday"))
    }

    @Test
    fun createsAShortcutThroughTheEditor() {
        val account = accountWithPlug("sho")
        val main = scenesTab("sho", "Shortcut", plugListed = true)
        val editor = openFromTab(main, "Shortcut")

        tapText(editor, editor.getString(R.string.text_shortcut_create_new))
        typeName(editor, R.id.edit_name, "Movie night")
        tapActionRow(editor)
        pick(editor, PLUG_NAME, "Turn off")
        tapId(editor, R.id.btn_right)

        assertTrue("the editor stays open", finishes(editor))
        val shortcut = rules(account, "scene").getJSONObject(0)
        assertEquals("Movie night", shortcut.getString("name"))
        assertEquals(PLUG, shortcut.getJSONArray("actions").getJSONObject(0).getString("udid"))
    }

    @Test
    fun editsATriggerAScheduleAndAShortcutOpenedFromTheTab() {
        val account = accountWithPlug("eda")
        seed(account, "cron", trigger("Night light"))
        seed(account, "cron", schedule("Lights out"))
        seed(account, "scene", shortcut("Movie night"))
        val main = scenesTab("eda", "Night light", "Lights out", "Movie night", plugListed = true)

        // Triggers and schedules share edit_schedule_name; shortcuts use edit_name.
        for ((name, field) in listOf("Night light" to R.id.edit_schedule_name, "Lights out" to R.id.edit_schedule_name, "Movie night" to R.id.edit_name)) {
            val editor = openFromTab(main, name)
            assertTrue(AppRig.await { page(editor).findViewById<EditText>(field).text.toString() == name })
            // The first btn_right tap makes the rule editable; the second saves.
            tapId(editor, R.id.btn_right) // edit
            typeName(editor, field, "$name 2")
            tapId(editor, R.id.btn_right) // save
            assertTrue("the editor of $name stays open", finishes(editor))
        }

        // Cron rules first, then scenes. The expected order relies on the cron list coming back in
        // the order the rules were seeded.
        val names = (rules(account, "cron").let { r -> (0 until r.length()).map { r.getJSONObject(it) } } +
            rules(account, "scene").let { r -> (0 until r.length()).map { r.getJSONObject(it) } })
        assertEquals(listOf("Night light 2", "Lights out 2", "Movie night 2"), names.map { it.getString("name") })
        names.forEach { assertEquals("Turn off", (it.optJSONObject("todo")?.getJSONObject("things")?.getJSONArray("actions") ?: it.getJSONArray("actions")).getJSONObject(0).getString("hint")) }
    }

    @Test
    fun deletesARuleOpenedFromTheTab() {
        val account = accountWithPlug("del")
        seed(account, "cron", trigger("Night light"))
        seed(account, "cron", schedule("Lights out"))
        val main = scenesTab("del", "Night light")
        val editor = openFromTab(main, "Night light")
        assertTrue(AppRig.await { page(editor).findViewById<EditText>(R.id.edit_schedule_name).text.toString() == "Night light" })

        tapId(editor, R.id.btn_right) // edit
        // Opening Repeat before deleting leaves it as the editor's last page, which the check
        // below depends on.
        repeatOn(editor, "Tuesday")
        tapId(editor, R.id.tv_delete)
        tap(AppRig.viewWithText(dialogSaying("Delete Night light?")!!.window!!.decorView, "Yes")!!)

        assertTrue("the editor stays open", finishes(editor))
        // One of the two seeded cron rules remains.
        assertEquals(1, rules(account, "cron").length())
        // The tab's "+" then opens the menu, not the Repeat page the last editor left.
        tap((main as FragmentActivity).supportFragmentManager.fragments.first { it is SceneFragment }.requireView().findViewById(R.id.btn_right))
        val menu = AppRig.start(AppRig.nextStarted(5_000)!!)
        AppRig.idle(400)
        assertEquals(SceneMenuFragment::class.java, (menu as FragmentActivity).supportFragmentManager.fragments.last().javaClass)
    }

    @Test
    fun editorRefusesATriggerWithoutDeviceAndAction() {
        val account = accountWithPlug("inc")
        val main = scenesTab("inc", "Trigger")
        val editor = openFromTab(main, "Trigger")

        typeName(editor, R.id.edit_schedule_name, "Half done")
        tapId(editor, R.id.btn_right)

        // The refusal is a dialog with this message, and nothing reaches the server.
        val message = editor.getString(R.string.text_scene_device_action_empty)
        assertTrue("no message: ${ShadowDialog.getShownDialogs().map { AppRig.texts(it.window!!.decorView) }}", dialogSaying(message) != null)
        assertEquals(0, rules(account, "cron").length())
    }
}
