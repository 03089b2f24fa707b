/*
 * Bridges a themed web page to one device: script calls these methods to read firmware and online
 * state, to ask the host to start a firmware upgrade, and to send Nebula JSON commands. Commands
 * go out over the device connection. Each reply or error comes back by evaluating a script
 * function whose name the page passed in, with a status code, a message and a content string.
 */
package com.tutk.hestia.main.uiprofile.themes.jsInterface

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.utils.externelFunctions.toHashMap
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.json.JSONObject

class HestiaJSDeviceController(
    private val webView: WebView,
    private val uiThemeData: UIThemeData,
    private val onCallAppFunction: (AppFunction.FunctionType, funcArgs: String?) -> Unit
) {

    /**
     * Resolved once from the theme's udid. When it is null, the firmware getters return an empty
     * string, sendJsonCommand does nothing and the online status reads offline.
     */
    private val deviceManager: DeviceManager? =
        DeviceUtils.getDeviceManager(uiThemeData.udid)

    @JavascriptInterface
    fun getCurrentFirmwareVersion(): String {
        return deviceManager?.firmwareVersion.orEmpty()
    }

    // Same value as the current firmware version
    @JavascriptInterface
    fun getLastFirmwareVersion(): String {
        return deviceManager?.firmwareVersion.orEmpty()
    }

    @JavascriptInterface
    fun upgradeFirmware() {
        // Does not check the device manager; the host receives the request with no arguments.
        onCallAppFunction.invoke(AppFunction.FunctionType.UpgradeFirmware, null)
    }

    // Quotes a value as a JavaScript string literal
    private fun jsLiteral(value: Any?): String = JSONObject.quote(value.toString())

    /**
     * args must be a JSON text. Malformed JSON falls back to an empty map, and the command is
     * still sent.
     */
    @JavascriptInterface
    fun sendJsonCommand(func: String, args: String, callback: String) {
        deviceManager?.connection?.let { connection ->
            val argsMap: HashMap<String, Any?> = try {
                val jsonMap = Json.parseToJsonElement(args)
                jsonMap.toHashMap()
            } catch (e: SerializationException) {
                hashMapOf()
            }
            val request = CommandRequest(ProtocolType.Nebula, func, argsMap)
            val observer = connection.sendJsonCommand(request)
            observer.mainSchedulers()
                .subscribe(object : DisposableSingleObserver<CommonCommandResponse>() {
                    override fun onSuccess(value: CommonCommandResponse) {
                        // Content is serialised with Gson and then quoted, so the callback
                        // receives text it must parse itself: content {"a":1} arrives as the
                        // string "{\"a\":1}".
                        val responseContent: String =
                            Gson().toJson(value.content)
                        // evaluateJavascript has to run on the WebView's own thread, so every
                        // reply is posted to it.
                        webView.post {
                            webView.evaluateJavascript(
                                "$callback(${value.statusCode},${jsLiteral(value.statusMsg)}," +
                                        jsLiteral(responseContent) + ")",
                                null
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (e is DittoError) {
                            webView.post {
                                // Builds text such as "X failed(3): timeout" for udid X, error
                                // code 3 and message timeout.
                                val msg = e.udid + " failed(" + e.errorCode + "): " + e.msg
                                webView.evaluateJavascript(
                                    "$callback(${e.errorCode},${jsLiteral(msg)}" +
                                            ",'')",
                                    null
                                )
                            }
                        } else {
                            // Errors other than DittoError are reported with status 500 and the
                            // exception's message. A null message becomes the text "null" through
                            // jsLiteral.
                            webView.post {
                                webView.evaluateJavascript(
                                    "$callback(500,${jsLiteral(e.message)}" +
                                            ",'')",
                                    null
                                )
                            }
                        }
                    }

                })
        }
    }

    @JavascriptInterface
    fun getDeviceOnlineStatus(): Int {
        // Returns the ordinal of the connection's AliveState, so the page must know the enum
        // order.
        return deviceManager?.let { it.connection.nebulaOnlineState.value!!.ordinal }
            ?: AliveState.IS_OFFLINE.ordinal
    }
}
