/*
 * Creates a light bulb control stack whose body comes from a bundled asset rather than from the
 * given theme data. newInstance reads the JSON asset into a string, builds a new UIThemeData that
 * copies every other field from the passed one, and constructs the control from it. A failed asset
 * read propagates as IOException.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile
import java.io.IOException

@Deprecated("Maybe can remove this object.(2022.12.12)")
class UIBasicLightBulbControl(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile
) : UIBasicStack(uiThemeData, deviceProfile) {
    companion object {
        private const val NAME = "basicLightBulbControl"
        private const val TAG = "UIBasicLightBulbControl"

        @JvmStatic
        @Throws(IOException::class)
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIBasicLightBulbControl {
            // The whole asset is read into memory and decoded with Kotlin's String(ByteArray),
            // which uses UTF-8.
            val lightBulbControlBody = uiThemeData.activity.assets.open("uiprofile/light_bulb_control_body.json")
                .readBytes()
                .let { String(it) }
            // Only the body argument differs from the incoming theme data, so the listeners, udid
            // and resources are shared with the caller.
            val themeData = UIThemeData(
                uiThemeData.theme,
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.udid,
                uiThemeData.resource,
                lightBulbControlBody,
                uiThemeData.onGetStateListener,
                uiThemeData.onSetStateListener)
            return UIBasicLightBulbControl(themeData, deviceProfile)
        }
    }
}
