/*
 * Creates an RGB light bulb control stack whose body comes from a bundled asset instead of the
 * given theme data. newInstance reads that JSON asset as a string, makes a new UIThemeData copying
 * every other field from the passed one, and builds the control from it. A failed asset read
 * propagates as IOException.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile
import java.io.IOException

@Deprecated("Maybe can remove this object.(2022.12.12)")
class UIBasicLightBulbRgbControl(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile
) : UIBasicStack(uiThemeData, deviceProfile) {
    companion object {
        private const val NAME = "basicLightBulbRgbControl"
        private const val TAG = "UIBasicLightBulbRgbControl"

        @JvmStatic
        @Throws(IOException::class)
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIBasicLightBulbRgbControl {
            // The whole asset is read into memory and decoded with Kotlin's String(ByteArray),
            // which uses UTF-8.
            val lightBulbControlBody = uiThemeData.activity.assets.open("uiprofile/light_bulb_rgb_control_body.json")
                .readBytes()
                .let { String(it) }
            // Only the body argument is replaced, so the listeners, udid and resources stay shared
            // with the caller's theme data.
            val themeData = UIThemeData(
                uiThemeData.theme,
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.udid,
                uiThemeData.resource,
                lightBulbControlBody,
                uiThemeData.onGetStateListener,
                uiThemeData.onSetStateListener)
            return UIBasicLightBulbRgbControl(themeData, deviceProfile)
        }
    }
}
