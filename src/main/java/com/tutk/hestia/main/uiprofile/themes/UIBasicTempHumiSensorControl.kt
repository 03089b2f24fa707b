/*
 * Builds a thermo-hygrometer theme whose body always comes from the bundled
 * temp_humidity_sensor_control_body.json asset instead of the body in the incoming theme data.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile

@Deprecated("Maybe can remove this object.(2022.12.12)", ReplaceWith("UIBasicThermoHygrometer"))
class UIBasicTempHumiSensorControl(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UIBasicThermoHygrometer(uiThemeData, deviceProfile) {
    companion object {
        const val NAME = "basicTempHumiSensorControl"
        private const val TAG = "UIBasicTempHumiSensorControl"

        @JvmStatic
        fun newInstance(
            uiThemeData: UIThemeData,
            deviceProfile: DeviceProfile,
        ): UIBasicTempHumiSensorControl {
            // Replace the body profile with the bundled asset
            val bodyProfile =
                uiThemeData.activity.assets.open("uiprofile/temp_humidity_sensor_control_body.json")
                    .readBytes().toString(Charsets.UTF_8)
            // Every other field is carried over. The new body is what UIBasicThermoHygrometer
            // parses into its thermo and hygro sections, so the asset must match that parser's
            // shape. A missing asset makes AssetManager.open throw IOException to the caller.
            val theme = UIThemeData(uiThemeData.theme,
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.udid,
                uiThemeData.resource,
                bodyProfile,
                uiThemeData.onGetStateListener,
                uiThemeData.onSetStateListener)
            return UIBasicTempHumiSensorControl(theme, deviceProfile)
        }
    }
}
