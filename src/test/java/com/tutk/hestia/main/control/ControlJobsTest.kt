package com.tutk.hestia.main.control

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.AppRig.devicesTab
import com.tutk.hausetopia.android.AppRig.seed
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.control.smartbulb.SmartLightColorPicker
import com.tutk.hestia.main.control.smartplug.PlugHistoryFragment
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.UIListHistory
import com.tutk.hestia.main.uiprofile.component.UISwitch
import com.tutk.hestia.main.uiprofile.component.UITextButton
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.ListHistoryParser
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.main.uiprofile.widget.RadioGroupPage
import com.tutk.hestia.nebula.protocol.AppFunction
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
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicInteger

/**
 * The control pages from the start, behind the P2P licence check: each device is seeded in the
 * cloud stand-in, listed on the Devices tab, and opened by a tap on its row; the page draws the
 * theme its UI profile names and talks to the P2P stand-in's device.
 */
@RunWith(RobolectricTestRunner::class)
class ControlJobsTest {

    companion object {
        private val serial = AtomicInteger()

        /** A new UDID of the kind [certKey] (the cloud and the P2P stand-in key devices by UDID). */
        fun udid(certKey: String) = certKey + "KCTL" + "%016d".format(serial.incrementAndGet())

        @JvmField @ClassRule val cloud = AppRig.Cloud()

        /** What the P2P stand-in's device stores, by the X of its setX/getX commands. */
        private fun deviceState(udid: String): MutableMap<String, String> = P2PStandInDevices.device(udid).settings
    }

    /**
     * Taps the Devices tab's row that shows [name] and starts the page it opens. The page reads the
     * device's state as it opens: as a user, the test opens it once the row shows the device online.
     */
    private fun openFromRow(main: Activity, name: String): NewControlPageActivity {
        var text: View? = null
        assertTrue("no row shows $name online: ${AppRig.texts(main)}",
            AppRig.await(20_000) { AppRig.viewWithText(main.window.decorView, name).also { text = it }?.let(AppRig::showsOnline) == true })
        AppRig.row(text!!).content.performClick()
        val next = AppRig.nextStarted(5_000)
        assertEquals(name, NewControlPageActivity::class.java.name, next?.component?.className)
        return AppRig.start(next!!) as NewControlPageActivity
    }

    private fun themeOf(page: Activity): UITheme? = AppRig.find(page.window.decorView, UITheme::class.java)

    /** A tall screen, so that the Devices tab shows every row of the eight devices at once. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun eachKindOfDeviceOpensItsControlPageFromItsRow() {
        val kinds = linkedMapOf(
            "Desk plug" to ("SIPLUG00000000000000" to "UIBasicPlugControl"),
            "Meter plug" to ("SIMETERPLUG000000000" to "UIBasicStack"),
            "Porch bulb" to ("SIBULB00000000000000" to "UIBasicLightBulbControl"),
            "Party bulb" to ("SIRGBBULB00000000000" to "UIBasicLightBulbRgbControl"),
            "Front door" to ("SICONTACT00000000000" to "UIBasicContactSensorControl"),
            "Stairs motion" to ("SIMOTION000000000000" to "UIBasicMotionSensorControl"),
            "Attic sensor" to ("SITEMPHUMI0000000000" to "UIBasicTempHumiSensorControl"),
            "Cellar meter" to ("SITHERMOHYGRO0000000" to "UIBasicThermoHygrometer"),
        )
        for ((name, kind) in kinds) seed("kc-kinds", udid(kind.first).also {
            if (name == "Cellar meter") deviceState(it).putAll(mapOf("Temp" to """{"value":2150}""", "Humi" to """{"value":4800}"""))
        }, name)
        val main = devicesTab("kc-kinds", "Desk plug")
        for ((name, kind) in kinds) {
            val page = openFromRow(main, name)
            val theme = themeOf(page)
            assertEquals(name, kind.second, theme?.javaClass?.simpleName)
            // Behind the licence check the device comes online and the page's controls are on.
            assertTrue("$name stays off", AppRig.await(10_000) { theme!!.isEnabled })
            if (theme!!.isSupportActionBar) assertTrue("$name: ${AppRig.texts(page)}", name in AppRig.texts(page))
            // The thermo-hygrometer shows the temperature and humidity the device holds (in hundredths).
            if (name == "Cellar meter") assertTrue(AppRig.texts(page).toString(), AppRig.await { AppRig.texts(page).containsAll(listOf("21", "48")) })
            page.finish()
            AppRig.idle(100)
        }
    }

    @Test
    fun thePlugsSwitchSendsItsCommandAndShowsTheStateReadBack() {
        val plug = udid("SIPLUG00000000000000")
        seed("kc-plug", plug, "Kettle")
        deviceState(plug)["Power"] = """{"value":true}"""
        val page = openFromRow(devicesTab("kc-plug", "Kettle"), "Kettle")
        var switch: SwitchCompat? = null
        assertTrue("no switch: ${AppRig.texts(page)}", AppRig.await(10_000) {
            switch = AppRig.find<UISwitch>(page.window.decorView)?.let { AppRig.find<SwitchCompat>(it) }
            switch?.isChecked == true
        })
        switch!!.performClick()
        assertTrue("device: ${deviceState(plug)}", AppRig.await(10_000) {
            deviceState(plug)["Power"]?.let { JsonParser.parseString(it).asJsonObject["value"].asBoolean } == false
        })
        AppRig.idle(500)
        assertFalse(switch!!.isChecked)
    }

    /** A tap beside the switch, on its row, toggles it as a tap on the switch does. */
    @Test
    fun aTapOnTheSwitchRowTurnsThePlugOff() {
        val plug = udid("SIPLUG00000000000000")
        seed("kc-row", plug, "Lamp plug")
        deviceState(plug)["Power"] = """{"value":true}"""
        val page = openFromRow(devicesTab("kc-row", "Lamp plug"), "Lamp plug")
        var row: UISwitch? = null
        assertTrue(AppRig.await(10_000) {
            row = AppRig.find<UISwitch>(page.window.decorView)
            row?.let { AppRig.find<SwitchCompat>(it) }?.isChecked == true
        })
        row!!.findViewById<View>(R.id.layout_bg).performClick()
        assertTrue("device: ${deviceState(plug)}", AppRig.await(10_000) {
            deviceState(plug)["Power"]?.let { JsonParser.parseString(it).asJsonObject["value"].asBoolean } == false
        })
    }

    @Test
    fun plugHistoryOpensFromThePlugsPage() {
        val plug = udid("SIMETERPLUG000000000")
        seed("kc-history", plug, "Heater")
        deviceState(plug)["EnergyRecords"] = """{"results":[{"time":${System.currentTimeMillis() / 1000},"summation":12.5}]}"""
        val page = openFromRow(devicesTab("kc-history", "Heater"), "Heater")
        val button = AppRig.find<UITextButton>(page.window.decorView)
        assertNotNull("no history button: ${AppRig.texts(page)}", button)
        button!!.findViewById<View>(R.id.layout_bg).performClick()
        assertTrue(AppRig.await(5_000) { page.supportFragmentManager.fragments.any { it is PlugHistoryFragment } })
        val title = RuntimeEnvironment.getApplication().getString(R.string.title_power_consumption)
        // The chart selects the newest hour's record, whose energy the device holds.
        assertTrue(AppRig.texts(page).toString(), AppRig.await(5_000) { AppRig.texts(page).containsAll(listOf(title, "12.5")) })
        // Week, then month before the week's records arrive: the chart holds no data at the second switch.
        val ranges = page.findViewById<RadioGroup>(R.id.history_group)
        ranges.check(R.id.radio_week)
        ranges.check(R.id.radio_month)
        AppRig.idle(500)
        assertEquals(R.id.radio_month, ranges.checkedRadioButtonId)
    }

    @Test
    fun aColourPickedOnTheRgbBulbsWheelReachesTheBulb() {
        val bulb = udid("SIRGBBULB00000000000")
        seed("kc-colour", bulb, "Lamp")
        val page = openFromRow(devicesTab("kc-colour", "Lamp"), "Lamp")
        val root = page.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        val wheel = AppRig.find<SmartLightColorPicker>(root)
        assertNotNull("no colour wheel: ${AppRig.texts(page)}", wheel)
        // A touch at the wheel's right edge: full saturation at hue 0 (red).
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0, 0, action, wheel!!.width.toFloat(), wheel.height / 2f, 0)
            wheel.dispatchTouchEvent(event)
            event.recycle()
        }
        assertEquals(Color.RED, wheel!!.rgb)
        // Red in CIE xy is about (0.64, 0.33), sent as parts of 65536.
        assertTrue("device: ${deviceState(bulb)}", AppRig.await(10_000) { deviceState(bulb)["Color"] != null })
        val xy = JsonParser.parseString(deviceState(bulb)["Color"]).asJsonObject
        assertEquals(0.64, xy["x"].asDouble / 65536, 0.01)
        assertEquals(0.33, xy["y"].asDouble / 65536, 0.01)
    }

    /** The wheel shows the bulb's own colour, read back as CIE xy and brightness. */
    @Test
    fun theRgbBulbsWheelShowsTheBlueTheBulbHolds() {
        val bulb = udid("SIRGBBULB00000000000")
        seed("kc-blue", bulb, "Blue lamp")
        // Blue in CIE xy is about (0.15, 0.06), at full brightness.
        deviceState(bulb).putAll(mapOf("Brightness" to """{"value":255}""", "Color" to """{"x":9830,"y":3932}"""))
        val page = openFromRow(devicesTab("kc-blue", "Blue lamp"), "Blue lamp")
        val wheel = AppRig.find<SmartLightColorPicker>(page.window.decorView)
        assertNotNull("no colour wheel: ${AppRig.texts(page)}", wheel)
        assertTrue("wheel: ${Integer.toHexString(wheel!!.rgb)}", AppRig.await(10_000) { wheel.rgb == Color.BLUE })
    }

    /** A contact history refreshed once older events have left it lists just the newer ones. */
    @Test
    fun aContactHistoryRefreshedWithFewerEventsListsJustThose() {
        val sensor = udid("SICONTACT00000000000")
        seed("kc-events", sensor, "Back door")
        val page = openFromRow(devicesTab("kc-events", "Back door"), "Back door")
        val now = System.currentTimeMillis() / 1000
        var events = listOf(now - 300, now - 200, now - 100)
        val device = object : UIComponent.OnGetStateListener {
            override fun onGet(func: ComponentParser.Function, propertyId: String, attribute: String, onUpdateState: UIComponent.OnUpdateStateListener) {}
            override fun onGetAppFunction(func: AppFunction.FunctionType, onUpdateState: UIComponent.OnUpdateStateListener) {}
            override fun onGetByCommandRequest(request: CommandRequest, propertyId: String, onUpdateState: UIComponent.OnUpdateStateListener) =
                onUpdateState.onUpdate("""{"totalCount":${events.size},"results":[${events.joinToString { """{"time":$it,"isContacted":true}""" }}]}""")
        }
        val history = UIListHistory(UIComponentData(page, 0, ResourceParser(page, UDID(sensor), null)),
            ComponentParser.parse("""{"scale":["day"],"history":{"get":{"func":"getContactHistory"}}}""", ListHistoryParser::class.java), device)
        page.setContentView(history)
        val rows = history.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(AppRig.await { rows.childCount == 3 })
        events = events.takeLast(1)
        history.updateState()
        assertTrue("rows: ${rows.childCount}", AppRig.await { rows.childCount == 1 })
    }

    /** A component of [profile] made on the control [page] with its theme's listeners; [onGet] sees each request it reads with. */
    private fun component(page: Activity, profile: String, onGet: (CommandRequest) -> Unit = {}): UIComponent {
        val data = UITheme::class.java.getDeclaredMethod("getUiThemeData").apply { isAccessible = true }.invoke(themeOf(page)) as UIThemeData
        val gets = object : UIComponent.OnGetStateListener by data.onGetStateListener {
            override fun onGetByCommandRequest(request: CommandRequest, propertyId: String, onUpdateState: UIComponent.OnUpdateStateListener) {
                onGet(request)
                data.onGetStateListener.onGetByCommandRequest(request, propertyId, onUpdateState)
            }
        }
        val clazz = JsonParser.parseString(profile).asJsonObject["class"].asString
        return UIComponent.newInstance(clazz, UIComponentData.newInstance(data), profile, gets, data.onSetStateListener)!!
    }

    /** The device holds the second argument only: it fills the second placeholder, the first stays empty. */
    @Test
    fun aFormatTextPutsEachArgumentInItsOwnPlace() {
        val plug = udid("SIPLUG00000000000000")
        seed("kc-format", plug, "Oven plug")
        deviceState(plug)["Current"] = """{"value":"2 A"}"""
        val page = openFromRow(devicesTab("kc-format", "Oven plug"), "Oven plug")
        val text = component(page, """{"class":"formatText","format":"V $1, I $2","args":[{"get":{"func":"getVoltage"}},{"get":{"func":"getCurrent"}}]}""")
        AppRig.await(10_000) { AppRig.texts(text) == listOf("V , I 2 A") }
        assertEquals(listOf("V , I 2 A"), AppRig.texts(text))
    }

    /** A line graph on the hourly scale asks the device for the last hour's history (times in seconds). */
    @Test
    fun anHourlyLineGraphAsksForTheLastHour() {
        val plug = udid("SIMETERPLUG000000000")
        seed("kc-hours", plug, "Iron")
        val page = openFromRow(devicesTab("kc-hours", "Iron"), "Iron")
        var asked: com.google.gson.JsonObject? = null
        component(page, """{"class":"lineGraphHistory","scale":["Hours","Day"],"history":{"get":{"func":"getEnergyRecords"}}}""") {
            asked = JsonParser.parseString(it.arguments.toString()).asJsonObject
        }
        assertEquals(3600.0, asked!!["endTime"].asDouble - asked!!["startTime"].asDouble, 1.0)
    }

    /** A choice page disabled while its rows show takes no tap on them. */
    @Test
    fun aDisabledChoicePageKeepsItsChoice() {
        val plug = udid("SIPLUG00000000000000")
        seed("kc-choice", plug, "Fan plug")
        val page = openFromRow(devicesTab("kc-choice", "Fan plug"), "Fan plug")
        val choices = RadioGroupPage(page, "Speed", arrayOf("Low", "High"), 0) {}
        Dialog(page, android.R.style.Theme_Light_NoTitleBar_Fullscreen).apply { setContentView(choices); show() }
        assertTrue(AppRig.await { AppRig.viewWithText(choices, "High") != null })
        choices.isEnabled = false
        AppRig.idle(100)
        val row = AppRig.viewWithText(choices, "High")!!.parent as View
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0, 0, action, 1f, 1f, 0)
            row.dispatchTouchEvent(event)
            event.recycle()
        }
        AppRig.idle(100)
        assertEquals(0, choices.selectedPosition)
    }
}
