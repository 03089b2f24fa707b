/*
 * Builds a basic stack theme whose body profile always comes from the bundled
 * smart_plug_control_body.json asset, replacing the body carried by the incoming theme data.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile

@Deprecated("Maybe can remove this object.(2022.12.12)")
class UIBasicPlugControl(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UIBasicStack(uiThemeData, deviceProfile) {

    companion object {
        private const val NAME = "basicPlugControl"
        private const val TAG = "UIBasicPlugControl"

        @JvmStatic
        fun newInstance(
            uiThemeData: UIThemeData,
            deviceProfile: DeviceProfile,
        ): UIBasicPlugControl {
            // Replace the body profile with the bundled asset
            val body = uiThemeData.activity.assets.open("uiprofile/smart_plug_control_body.json")
                .readBytes().toString(Charsets.UTF_8)
            // All other fields are carried over as they are; UIBasicList then parses this asset
            // body into its items. An IOException from AssetManager.open for a missing asset
            // reaches the caller uncaught.
            val theme = UIThemeData(uiThemeData.theme,
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.udid,
                uiThemeData.resource,
                body,
                uiThemeData.onGetStateListener,
                uiThemeData.onSetStateListener)
            return UIBasicPlugControl(theme, deviceProfile)
        }
    }
}
