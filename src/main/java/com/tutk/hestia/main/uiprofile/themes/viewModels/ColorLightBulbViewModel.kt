/*
 * Keeps a color light bulb's power, countdown timer and color scheme in step with the device, and
 * exposes them as LiveData for the UI. On construction and on each auto-refresh tick,
 * getStatusFromDevice sends three get requests through uiThemeData's get listener. Each reply
 * object is turned back into JSON with Gson, parsed with kotlinx.serialization and posted to its
 * LiveData. Set requests go through the set listener with empty callbacks, so their replies never
 * touch the exposed state.
 */
package com.tutk.hestia.main.uiprofile.themes.viewModels

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.main.uiprofile.themes.parser.ColorLightBulbParser
import com.tutk.hestia.main.uiprofile.themes.parser.ColorLightBulbParser.ColorSchemes
import com.tutk.hestia.main.uiprofile.utils.FunctionRefreshManager
import com.tutk.hestia.nebula.protocol.utils.NebulaColorConvert
import com.tutk.hestia.utils.ColorSpace
import com.tutk.hestia.utils.CountDownTimerUnit
import com.tutk.hestia.utils.HsvColor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * uiThemeData supplies the get and set listeners, the activity and the refresh interval, and
 * uiProfile builds every request payload. The init block already sends requests, so both must be
 * usable when the constructor runs.
 */
class ColorLightBulbViewModel(private val uiThemeData: UIThemeData, private val uiProfile: ColorLightBulbParser) {

    //region Live data
    private var isGetColorSchemeStatusSending = false
    /**
     * Each flag blocks a second get of its kind while one is in flight, and both callbacks clear
     * it. If neither callback is ever invoked, the flag stays set and later gets of that kind are
     * skipped.
     */
    private var isGetPowerSatausSending = false
    private var isGetTimerStatusSending = false

    /**
     * This is the one mutable color. setHsvColor posts this same instance to observers, while
     * getHsvColor hands out copies.
     */
    private val hsvColor = HsvColor()

    private val _hsvColorChanged: MutableLiveData<HsvColor> = MutableLiveData()
    val hsvColorChanged: LiveData<HsvColor> = _hsvColorChanged

    private val _scheme: MutableLiveData<String> = MutableLiveData()
    val scheme: LiveData<String> = _scheme

    private val _powerState: MutableLiveData<Boolean> = MutableLiveData()
    val powerState: LiveData<Boolean> = _powerState

    private val _countDownTimerUnit: MutableLiveData<CountDownTimerUnit> = MutableLiveData()
    val countDownTimerUnit: LiveData<CountDownTimerUnit> = _countDownTimerUnit
    //endregion

    init {
        getStatusFromDevice()
    }

    /**
     * A null argument leaves that component unchanged. For example, setHsvColor(saturation = 0.5f)
     * keeps the hue and value. postValue lets reply callbacks call this from any thread, and
     * several posts before delivery reach observers as one.
     */
    fun setHsvColor(hue: Int? = null, saturation: Float? = null, value: Float? = null) {
        hue?.let { hsvColor.setHue(it) }
        saturation?.let { hsvColor.setSaturation(it) }
        value?.let { hsvColor.setValue(it) }

        _hsvColorChanged.postValue(hsvColor)
    }

    /**
     * The copy is made through the float array, so callers can mutate the result without changing
     * the stored color.
     */
    fun getHsvColor(): HsvColor {
        val copyColor = HsvColor()
        copyColor.set(hsvColor.toFloatArray())
        return copyColor
    }

    /**
     * This is overwritten by every scheme reply and also passed to getSetColorSchemeApi, so set
     * requests use the last color space the device reported.
     */
    private var colorSpace = ColorSpace.Types.HSV

    /**
     * If "values" is missing, newHsvColor stays a fresh default HsvColor and its components are
     * still applied. A values array shorter than three elements throws an index exception.
     */
    private fun parseHsvColorFromColorSchemeData(jsonElement: JsonElement) {
        var newHsvColor = HsvColor()
        jsonElement.jsonObject["values"]?.jsonArray?.let { values ->

            when (colorSpace) {
                ColorSpace.Types.HSV ->
                    newHsvColor = NebulaColorConvert.hsvDataToHsvColor(floatArrayOf(
                        values[0].jsonPrimitive.float,
                        values[1].jsonPrimitive.float,
                        values[2].jsonPrimitive.float))
                ColorSpace.Types.RGB ->
                    newHsvColor = NebulaColorConvert.rgbDataToHsvColor(floatArrayOf(
                        values[0].jsonPrimitive.float,
                        values[1].jsonPrimitive.float,
                        values[2].jsonPrimitive.float))
                ColorSpace.Types.XYZL ->
                    newHsvColor = NebulaColorConvert.xyzlDataToHsvColor(floatArrayOf(
                        values[0].jsonPrimitive.float,
                        values[1].jsonPrimitive.float,
                        values[2].jsonPrimitive.float,
                        // the fourth (level) value is optional
                        try {
                            // A three-element array such as [a, b, c] makes this index throw, so
                            // the level falls back to 100f.
                            values[3].jsonPrimitive.float
                        } catch (e: Exception) {
                            100f
                        }))
            }
        }

        // All three components are passed, so the stored color is fully replaced rather than
        // merged.
        setHsvColor(newHsvColor.getHue(), newHsvColor.getSaturation(), newHsvColor.getValue())
    }

    private fun parseSchemeFromColorSchemeData(jsonElement: JsonElement) {
        // A missing "scheme" key falls back to the id of the first ColorSchemes entry.
        val currentScheme = jsonElement.jsonObject["scheme"]?.jsonPrimitive?.content
            ?: ColorSchemes.values()[0].id

        _scheme.postValue(currentScheme)
    }

    private fun parseColorSpaceFromColorSchemeData(jsonElement: JsonElement) {
        val currentColorSpace = jsonElement.jsonObject["colorSpace"]?.jsonPrimitive?.content

        // A missing key, or a null from getType, falls back to HSV.
        colorSpace = currentColorSpace?.let {
            ColorSpace.Types.getType(it)
        } ?: ColorSpace.Types.HSV
    }

    /**
     * The color space must be parsed first, because parseHsvColorFromColorSchemeData picks its
     * conversion from colorSpace.
     */
    private fun parseColorSchemeData(data: String) {
        val jsonElement = Json.decodeFromString(JsonElement.serializer(), data)

        parseColorSpaceFromColorSchemeData(jsonElement)

        parseHsvColorFromColorSchemeData(jsonElement)

        parseSchemeFromColorSchemeData(jsonElement)
    }

    private fun parsePowerState(data: String) {
        val jsonElement = Json.decodeFromString(JsonElement.serializer(), data)
        // A missing "value" key counts as off.
        val powerState = jsonElement.jsonObject["value"]?.jsonPrimitive?.boolean ?: false

        _powerState.postValue(powerState)
    }

    private fun parseTimerState(data: String) {
        val jsonElement = Json.decodeFromString(JsonElement.serializer(), data)
        val type = jsonElement.jsonObject["action"]?.jsonPrimitive?.content ?: ""
        // A missing "action" key gives an empty id to getTypeFromId. The countdown is truncated by
        // toInt, so 90.7 becomes 90 seconds.
        val seconds = jsonElement.jsonObject["countdown"]?.jsonPrimitive?.float ?: 0f

        _countDownTimerUnit.postValue(CountDownTimerUnit().apply {
            this.actionType = CountDownTimerUnit.ActionType.getTypeFromId(type)
            this.durationOfSec = seconds.toInt()
        })
    }

    /**
     * This only changes local state and sends nothing. Pair it with sendSetPowerStatus to reach
     * the device.
     */
    fun updatePowerState(isChecked: Boolean) {
        _powerState.postValue(isChecked)
    }

    //region Color Scheme
    private fun sendGetColorSchemeStatus() {
        if (isGetColorSchemeStatusSending) return

        isGetColorSchemeStatusSending = true

        // Every request, of whatever kind, targets the power switch's propertyId.
        uiThemeData.onGetStateListener.onGetByCommandRequest(
            uiProfile.getGetColorSchemeApi(),
            uiProfile.powerSwitch.propertyId,
            object : UIComponent.OnUpdateStateListener {
                override fun onUpdate(state: Any) {
                    // The flag is cleared before parsing, so a parse exception cannot leave future
                    // gets blocked.
                    isGetColorSchemeStatusSending = false
                    // The listener delivers Any, so the reply is re-serialized to a JSON string
                    // with the keys the parse functions read.
                    val data = Gson().toJson(state)

                    parseColorSchemeData(data)
                }

                override fun onFailed(errorCode: Int) {
                    isGetColorSchemeStatusSending = false
                }

            })
    }

    fun sendSetColorSchemeStatus(hsvColor: HsvColor, scheme: ColorSchemes) {
        // Both callbacks are empty. The new color and scheme appear in the LiveData only after the
        // next get or a local setHsvColor.
        uiThemeData.onSetStateListener.onSetByCommandRequest(
            uiProfile.getSetColorSchemeApi(scheme, hsvColor, colorSpace),
            uiProfile.powerSwitch.propertyId,
            object : UIComponent.OnUpdateStateListener {
                override fun onUpdate(state: Any) {}

                override fun onFailed(errorCode: Int) {}
            }
        )
    }
    //endregion

    //region Timer
    private fun sendGetTimerStatus() {
        if (isGetTimerStatusSending) return

        isGetTimerStatusSending = true

        uiThemeData.onGetStateListener.onGetByCommandRequest(
            uiProfile.getGetTimerApi(),
            uiProfile.powerSwitch.propertyId,
            object : UIComponent.OnUpdateStateListener {
                override fun onUpdate(state: Any) {
                    // The flag is cleared before parsing here too, for the same reason.
                    isGetTimerStatusSending = false
                    val data = Gson().toJson(state)

                    parseTimerState(data)
                }

                override fun onFailed(errorCode: Int) {
                    isGetTimerStatusSending = false
                }
            }
        )
    }

    fun sendSetTimerStatus(countDownTimerUnit: CountDownTimerUnit) {
        // Timer state is not updated from this reply. countDownTimerUnit changes only on the next
        // timer get.
        uiThemeData.onSetStateListener.onSetByCommandRequest(
            uiProfile.getSetTimerApi(countDownTimerUnit),
            uiProfile.powerSwitch.propertyId,
            object : UIComponent.OnUpdateStateListener {
                override fun onUpdate(state: Any) {}

                override fun onFailed(errorCode: Int) {}
            }
        )
    }
    //endregion

    //region Power
    private fun sendGetPowerStatus() {
        if (isGetPowerSatausSending) return

        isGetPowerSatausSending = true

        uiThemeData.onGetStateListener.onGetByCommandRequest(
            uiProfile.getGetPowerStatusApi(),
            uiProfile.powerSwitch.propertyId,
            object : UIComponent.OnUpdateStateListener {
                override fun onUpdate(state: Any) {
                    // The flag is cleared before parsing here too, for the same reason.
                    isGetPowerSatausSending = false
                    val data = Gson().toJson(state)

                    parsePowerState(data)
                }

                override fun onFailed(errorCode: Int) {
                    isGetPowerSatausSending = false
                }

            })
    }

    fun sendSetPowerStatus(isChecked: Boolean) {
        // This does not post to powerState. Call updatePowerState for an immediate local change.
        uiThemeData.onSetStateListener.onSetByCommandRequest(
            uiProfile.getSetPowerStatusApi(isChecked),
            uiProfile.powerSwitch.propertyId,
            object : UIComponent.OnUpdateStateListener {
                override fun onUpdate(state: Any) {}

                override fun onFailed(errorCode: Int) {}
            }
        )
    }
    //endregion

    //region Refresh
    fun initAutoRefresh(view: View) {
        // run is declared before it is assigned so the constructor's lambda can refer to the
        // manager being built. That lambda starts auto refresh with getStatusFromDevice as the
        // action.
        var run: FunctionRefreshManager? = null
        run =
            FunctionRefreshManager(uiThemeData.defaultRefreshInterval,
                uiThemeData.activity as LifecycleOwner, view, {
                    run?.startAutoRefresh(
                        refreshIntervalSec = uiThemeData.defaultRefreshInterval,
                        onAction = { getStatusFromDevice() },
                        onStopped = { })
                })

        // When the activity is destroyed, the observer releases the refresh manager and then
        // removes itself so it does not stay registered.
        uiThemeData.activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                run?.release()
                uiThemeData.activity.lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * The three gets run independently, and each is skipped on its own if its previous request is
     * still pending.
     */
    private fun getStatusFromDevice() {
        sendGetPowerStatus()
        sendGetTimerStatus()
        sendGetColorSchemeStatus()
    }

    private fun fakeGetStatusFromDevice() {
        // This replays the canned replies through the same parsers on the main thread after 1000
        // ms, without contacting the device.
        Handler(Looper.getMainLooper()).postDelayed({
            parseColorSchemeData(fakeColorScheme)
            parsePowerState(fakePowerStatus)
            parseTimerState(fakeTimerStatus)
        }, 1000)
    }
    //endregion

    companion object {
        /**
         * These samples match the shapes the parsers read. The color sample uses the xyzl space
         * with a fourth value, so it takes the level path instead of the 100f fallback.
         */
        private const val fakeColorScheme =
            "{\"colorSpace\":\"xyzl\",\"scheme\":\"fullColor\",\"values\":[40.4,38.2,99.9,30]}"
        private const val fakePowerStatus = "{\"value\":true}"
        private const val fakeTimerStatus = "{\"action\":\"none\",\"countdown\":0}"
    }
}
