/*
 * Turns page-script navigation requests into host app functions. Each method forwards a fixed
 * AppFunction type to the callback, passing the script's argument only for the device information
 * page and null otherwise.
 */
package com.tutk.hestia.main.uiprofile.themes.jsInterface

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.nebula.protocol.AppFunction

class HestiaJsAppController(
    private val webView: WebView,
    private val uiThemeData: UIThemeData,
    private val onCallAppFunction: (AppFunction.FunctionType, funcArgs: String?) -> Unit
) {
    @JavascriptInterface
    fun gotoDeviceInformationPage(args: String?) {
        onCallAppFunction.invoke(AppFunction.FunctionType.DeviceInformation, args)
    }

    @JavascriptInterface
    fun gotoBack() {
        onCallAppFunction.invoke(AppFunction.FunctionType.Back, null)
    }

    @JavascriptInterface
    fun gotoHome() {
        onCallAppFunction.invoke(AppFunction.FunctionType.Home, null)
    }

    @JavascriptInterface
    fun removeDevice() {
        onCallAppFunction.invoke(AppFunction.FunctionType.RemoveDevice, null)
    }
}
