/*
 * Describes a colour light bulb's control profile read from JSON and turns it into Nebula command
 * requests for power, colour scheme and countdown timer. initialize deserializes the profile. Each
 * of the three nested component types exposes the set and get functions whose names the getXxxApi
 * methods use. Set requests carry arguments built from the caller's values, while get requests
 * carry only the function name.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.nebula.protocol.utils.NebulaColorConvert
import com.tutk.hestia.utils.ColorSpace
import com.tutk.hestia.utils.CountDownTimerUnit
import com.tutk.hestia.utils.HsvColor

class ColorLightBulbParser {

    enum class ColorSchemes(val id: String) {
        FullColor("fullColor"),
        WhiteLight("whiteLight");

        companion object {
            /**
             * Unknown ids fall back to FullColor instead of null, so a profile naming an
             * unsupported scheme still yields a usable value.
             */
            fun getScheme(id: String): ColorSchemes = values().find { it.id == id } ?: FullColor
        }
    }

    companion object {
        /**
         * Any exception during parsing returns a default instance with empty components instead of
         * propagating.
         */
        fun initialize(controlProfile: String): ColorLightBulbParser =
            try {
                Gson().fromJson(controlProfile, ColorLightBulbParser::class.java)
            } catch (exception: Exception) {
                ColorLightBulbParser()
            }
    }

    @SerializedName("listItems")
    var listItems: JsonElement? = null
        private set

    /**
     * Re-declares the inherited setFunction and getFunction as public, returning the base values
     * unchanged, so the request builders below can read them.
     */
    class ColorScheme: ComponentParser() {
        @SerializedName("schemes")
        val schemes: List<String> = emptyList()

        public override val setFunction: ComponentParser.Function? get() = super.setFunction

        public override val getFunction: ComponentParser.Function get() = super.getFunction
    }

    /**
     * Same public re-exposure as ColorScheme, without a scheme list.
     */
    class CountdownTimer: ComponentParser() {
        public override val setFunction: ComponentParser.Function? get() = super.setFunction

        public override val getFunction: ComponentParser.Function get() = super.getFunction
    }

    class PowerSwitch: ComponentParser() {
        public override val setFunction: ComponentParser.Function? get() = super.setFunction

        public override val getFunction: ComponentParser.Function get() = super.getFunction
    }

    @SerializedName("colorScheme")
    val colorScheme: ColorScheme = ColorScheme()

    @SerializedName("powerSwitch")
    val powerSwitch: PowerSwitch = PowerSwitch()

    @SerializedName("countdownTimer")
    val countdownTimer: CountdownTimer = CountdownTimer()

    /**
     * A missing set function becomes an empty function name, and a missing action type is sent as
     * the NONE id. For example, a unit with no action and durationOfSec 90 sends action = NONE id
     * and countdown = 90.
     */
    fun getSetTimerApi(countDownTimerUnit: CountDownTimerUnit): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = countdownTimer.setFunction?.func.orEmpty(),
            args = hashMapOf(
                "action" to (countDownTimerUnit.actionType?.id ?: CountDownTimerUnit.ActionType.NONE.id),
                "countdown" to countDownTimerUnit.durationOfSec
            )
        )
    }

    /**
     * Get requests send no args. getFunction is non-null, so its func is used directly.
     */
    fun getGetTimerApi(): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = countdownTimer.getFunction.func,
        )
    }

    fun getSetColorSchemeApi(scheme: ColorSchemes, hsvColor: HsvColor, colorSpace: ColorSpace.Types): CommandRequest {
        // Converts the HSV colour into the value layout of the chosen colour space. The when must
        // cover every ColorSpace.Types entry, so a new type needs a branch here.
        val values = when(colorSpace) {
            ColorSpace.Types.HSV -> NebulaColorConvert.hsvColorToHsvData(hsvColor)
            ColorSpace.Types.RGB -> NebulaColorConvert.hsvColorToRgbData(hsvColor)
            ColorSpace.Types.XYZL -> NebulaColorConvert.hsvColorToXyzlData(hsvColor)
        }
        // Sends the scheme id and the converted values, turned into a List, as args.
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = colorScheme.setFunction?.func.orEmpty(),
            args = hashMapOf(
                "scheme" to scheme.id,
                "values" to values.toList(),
            )
        )
    }

    fun getGetColorSchemeApi(): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = colorScheme.getFunction.func
        )
    }

    /**
     * Sends the switch state as the boolean "value". An absent set function again gives an empty
     * function name.
     */
    fun getSetPowerStatusApi(isChecked: Boolean): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = powerSwitch.setFunction?.func.orEmpty(),
            args = hashMapOf(
                "value" to isChecked
            )
        )
    }

    fun getGetPowerStatusApi(): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = powerSwitch.getFunction.func
        )
    }

}
