/*
 * Holds what a theme needs to build itself: the theme name that picks its class, the host
 * activity, the device udid, the profile body and the state listeners.
 */
package com.tutk.hestia.main.uiprofile.themes

import androidx.fragment.app.FragmentActivity

import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.UIComponent

class UIThemeData(
    val theme: String,
    val activity: FragmentActivity,
    val defaultRefreshInterval: Int = 0,
    val udid: UDID,
    val resource: ResourceParser,
    val bodyProfile: String,
    val onGetStateListener: UIComponent.OnGetStateListener,
    val onSetStateListener: UIComponent.OnSetStateListener
)
