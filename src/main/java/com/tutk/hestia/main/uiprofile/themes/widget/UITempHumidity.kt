/*
 * Shows a temperature and a humidity reading, each fetched once when the component is built. The
 * readings are requested through the injected listener with the parser's property ids and names,
 * and each success callback writes the value divided by 100 into its text view. Pushed state
 * updates and auto refresh are ignored, so the values stay as first fetched.
 */
package com.tutk.hestia.main.uiprofile.themes.widget

import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.themes.parser.BasicThermoHygrometerParser

class UITempHumidity(
    uiComponentData: UIComponentData,
    private val parser: BasicThermoHygrometerParser,
    private val onGetState: UIComponent.OnGetStateListener
) : UIComponent(uiComponentData) {

    companion object

    private val tvTemperatureValue: AppCompatTextView
    private val tvHumidityValue: AppCompatTextView

    /**
     * The views are looked up before get() because its callbacks write into them.
     */
    init {
        val child = LayoutInflater.from(context).inflate(R.layout.clazz_temp_humidity, this, true)
        tvTemperatureValue = child.findViewById(R.id.tv_temperature_state)
        tvHumidityValue = child.findViewById(R.id.tv_humidity_state)
        initObserve()
        get()
    }

    override fun isSettingsComponent(): Boolean = false

    override fun startAutoRefresh() {
        // do nothing
    }

    private fun initObserve() {
        // Both handlers are empty, so state pushed to this component changes nothing on screen.
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {}

            override fun onFailed(errorCode: Int) {}
        }
    }

    private fun get() {
        onGetState.onGet(ComponentParser.Function("X_Demo_getTemp"), parser.thermo.propertyId, parser.thermo.name, object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // The state must be a Double; it is truncated then divided as an integer, e.g.
                // 2345.0 gives 2345 and shows 23.
                tvTemperatureValue.text = ((state as Double).toLong() / 100).toString()
            }

            // On failure the text view keeps whatever it showed before.
            override fun onFailed(errorCode: Int) {
            }

        })

        onGetState.onGet(ComponentParser.Function("X_Demo_getHumi"), parser.hygro.propertyId, parser.hygro.name, object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                tvHumidityValue.text = ((state as Double).toLong() / 100).toString()
            }

            override fun onFailed(errorCode: Int) {
            }
        })
    }
}
