/*
 * Defines the basic camera control theme, which uses the live view layout and turns down the
 * support action bar. NAME identifies it, and newInstance only forwards its arguments to the
 * constructor.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R
import kotlin.jvm.JvmStatic

class UIBasicCameraControl(uiThemeData: UIThemeData, deviceProfile: DeviceProfile) :
    UITheme(uiThemeData, deviceProfile) {
    companion object {
        private const val TAG = "UIBasicCameraControl"
        const val NAME = "basicCameraControl"

        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIBasicCameraControl {
            return UIBasicCameraControl(uiThemeData, deviceProfile)
        }
    }

    override fun onLayoutResource() = R.layout.activity_liveview

    override fun setSupportActionBar(): Boolean {
        return false
    }
}
