/*
 * Builds a fixed thermo-hygrometer screen from the body profile rather than a generic list of
 * components. The body is parsed into a BasicThermoHygrometerParser. During construction up to
 * three views are appended to layout_bg in order: a UITempHumidity view that is always added, then
 * a temperature history and a humidity history. Each history view is added only when its section
 * names a history function. All of them share one UIComponentData and the theme's
 * onGetStateListener.
 */
package com.tutk.hestia.main.uiprofile.themes

import android.annotation.SuppressLint
import android.widget.LinearLayout
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.themes.parser.BasicThermoHygrometerParser
import com.tutk.hestia.main.uiprofile.themes.parser.ThemeBodyParser
import com.tutk.hestia.main.uiprofile.themes.widget.UITempHumidity
import com.tutk.hestia.main.uiprofile.themes.widget.UITempHumidityHistory

@SuppressLint("ViewConstructor")
open class UIBasicThermoHygrometer(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UITheme(uiThemeData, deviceProfile) {
    companion object {
        const val NAME = "basicThermoHygrometer"
        private const val TAG = "UIBasicThermoHygrometer"

        @JvmStatic
        fun newInstance(
            uiThemeData: UIThemeData,
            deviceProfile: DeviceProfile,
        ): UIBasicThermoHygrometer {
            return UIBasicThermoHygrometer(uiThemeData, deviceProfile)
        }
    }

    /**
     * This single instance is passed to every child view built below.
     */
    private val uiComponentData = UIComponentData(uiThemeData.activity,
        uiThemeData.defaultRefreshInterval,
        uiThemeData.resource)

    private val themeParser =
        ThemeBodyParser.parse(uiThemeData.bodyProfile, BasicThermoHygrometerParser::class.java)

    private val layoutBg = findViewById<LinearLayout>(R.id.layout_bg)

    /**
     * Runs after uiComponentData, themeParser and layoutBg are assigned, since they are declared
     * above it.
     */
    init {
        initTheme()
    }

    private fun initUiTempHumidity() {
        UITempHumidity(uiComponentData,
            themeParser,
            uiThemeData.onGetStateListener).also {
            layoutBg.addView(it)
        }
    }

    private fun initUiTempHistory() {
        // An empty function name means no temperature history is configured. No view is added, so
        // the screen keeps only the UITempHumidity view and any humidity history.
        if (themeParser.thermo.historyFunction.func.isEmpty()) {
            return
        }
        UITempHumidityHistory(uiComponentData,
            UITempHumidityHistory.HistoryType.Thermo,
            themeParser.thermo,
            uiThemeData.onGetStateListener).also {
            layoutBg.addView(it)
        }
    }

    private fun initUiHumidityHistory() {
        // The humidity section follows the same rule as the temperature section: with an empty
        // function name this view is skipped.
        if (themeParser.hygro.historyFunction.func.isEmpty()) {
            return
        }
        UITempHumidityHistory(uiComponentData,
            UITempHumidityHistory.HistoryType.Hygro,
            themeParser.hygro,
            uiThemeData.onGetStateListener).also {
            layoutBg.addView(it)
        }
    }

    /**
     * The order of these calls fixes the order of the views inside layout_bg.
     */
    private fun initTheme() {
        initUiTempHumidity()
        initUiTempHistory()
        initUiHumidityHistory()
    }

    override fun onLayoutResource(): Int {
        return R.layout.theme_thermo_hygrometer
    }

    override fun setSupportActionBar(): Boolean {
        return true
    }
}
