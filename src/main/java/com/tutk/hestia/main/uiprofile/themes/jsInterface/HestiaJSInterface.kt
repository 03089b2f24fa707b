/*
 * Serves as the root object given to page script. It builds one device controller and one app
 * controller that share the same WebView, theme data and host callback, and hands them out on
 * request.
 */
package com.tutk.hestia.main.uiprofile.themes.jsInterface

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.nebula.protocol.AppFunction

class HestiaJSInterface(
    webView: WebView,
    uiThemeData: UIThemeData,
    onCallAppFunction: (AppFunction.FunctionType, funcArgs: String?) -> Unit
) {
    /**
     * Both controllers are created once per interface, so repeated calls return the same
     * instances.
     */
    private val deviceController =
        HestiaJSDeviceController(webView, uiThemeData, onCallAppFunction)
    private val appController =
        HestiaJsAppController(
            webView,
            uiThemeData,
            onCallAppFunction
        )

    @JavascriptInterface
    fun deviceController(): HestiaJSDeviceController {
        return deviceController
    }

    @JavascriptInterface
    fun appController(): HestiaJsAppController {
        return appController
    }
}
