/*
 * Builds a basic stack theme whose body profile always comes from the bundled
 * motion_sensor_control_body.json asset, so the body passed in with the theme data is ignored.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile

@Deprecated("Maybe can remove this object.(2022.12.12)")
class UIBasicMotionSensorControl(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UIBasicStack(uiThemeData, deviceProfile) {

    companion object {
        private const val NAME = "basicMotionSensorControl"
        private const val TAG = "UIBasicMotionSensorControl"

        @JvmStatic
        fun newInstance(
            uiThemeData: UIThemeData,
            deviceProfile: DeviceProfile,
        ): UIBasicMotionSensorControl {
            // Replace the body profile with the bundled asset
            val body = uiThemeData.activity.assets.open("uiprofile/motion_sensor_control_body.json")
                .readBytes().toString(Charsets.UTF_8)
            // Every other field of the incoming theme data is copied unchanged and only the body
            // is swapped; this copy is what UIBasicList parses. If the asset is missing,
            // AssetManager.open throws IOException, which is not caught here.
            val theme = UIThemeData(uiThemeData.theme,
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.udid,
                uiThemeData.resource,
                body,
                uiThemeData.onGetStateListener,
                uiThemeData.onSetStateListener)
            return UIBasicMotionSensorControl(theme, deviceProfile)
        }
    }
}
