/*
 * Holds the activity, default refresh interval and resource parser that every UIComponent is built
 * with. newInstance copies these three values from a UIThemeData.
 */
package com.tutk.hestia.main.uiprofile.component

import androidx.fragment.app.FragmentActivity
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.themes.UIThemeData

class UIComponentData(
    val activity: FragmentActivity,
    val defaultRefreshInterval: Int,
    val resource: ResourceParser
) {
    companion object {
        fun newInstance(uiThemeData: UIThemeData): UIComponentData {
            return UIComponentData(
                uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.resource
            )
        }
    }
}
