/*
 * Defines a contact sensor theme built on UIBasicStack whose body comes from a bundled asset
 * instead of the caller. newInstance reads a JSON file from the activity's assets and copies the
 * given theme data with only the body replaced.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

@Deprecated("Maybe can remove this object.(2022.12.12)")
class UIBasicContactSensorControl(uiThemeData: UIThemeData, deviceProfile: DeviceProfile) :
    UIBasicStack(uiThemeData, deviceProfile) {
    companion object {
        private const val TAG = "UIBasicContactSensorControl"

        private const val NAME = "basicContactSensorControl"

        @Throws(IOException::class)
        @JvmStatic
        fun newInstance(
            uiThemeData: UIThemeData,
            deviceProfile: DeviceProfile
        ): UIBasicContactSensorControl {
            val assets = uiThemeData.activity.assets
            // Throws IOException if the asset cannot be opened. readBytes loads the whole file
            // before it is decoded as UTF-8.
            val body = assets.open("uiprofile/contact_sensor_control_body.json").readBytes()
                .toString(Charsets.UTF_8)

            // All fields except body pass through unchanged, including both state listeners.
            val newUIThemeData = UIThemeData(
                uiThemeData.theme,
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.udid,
                uiThemeData.resource,
                body,
                uiThemeData.onGetStateListener,
                uiThemeData.onSetStateListener
            )

            return UIBasicContactSensorControl(newUIThemeData, deviceProfile)
        }
    }
}
