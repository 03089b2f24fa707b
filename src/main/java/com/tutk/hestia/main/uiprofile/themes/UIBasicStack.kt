/*
 * Reuses UIBasicList's parsing, child building and state forwarding and changes only the layout
 * resource, to theme_basic_stack.
 */
package com.tutk.hestia.main.uiprofile.themes

import android.annotation.SuppressLint
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R

@SuppressLint("ViewConstructor")
open class UIBasicStack(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UIBasicList(uiThemeData, deviceProfile) {
    companion object {
        const val NAME = "basicStack"
        private const val TAG = "UIBasicStack"

        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIBasicStack {
            return UIBasicStack(uiThemeData, deviceProfile)
        }
    }

    /**
     * The new layout must still contain layout_bg, because UIBasicList looks that id up and adds
     * every child to it.
     */
    override fun onLayoutResource(): Int {
        return R.layout.theme_basic_stack
    }
}
