/*
 * Shows a device's HTML page from its local resource pack in a web view and lets the page's
 * scripts call into the app. The superclass constructor inflates the layout before these fields
 * are set, and init then configures the view, loads the page and registers the bridge.
 */
package com.tutk.hestia.main.uiprofile.themes

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.uiprofile.themes.jsInterface.HestiaJSInterface
import com.tutk.hestia.main.uiprofile.themes.parser.BasicDeviceSettingsParser
import com.tutk.hestia.main.uiprofile.themes.parser.HtmlViewerParser
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.usecase.DeviceInformationUseCase
import com.tutk.hestia.widget.tk.TkWebView
import com.tutk.tutkDevice.utils.getCertKey

class UIHtmlViewer(uiThemeData: UIThemeData, deviceProfile: DeviceProfile) : UITheme(uiThemeData, deviceProfile) {
    /**
     * The superclass constructor has already inflated theme_html_viewer into this view, so the
     * lookup finds it here.
     */
    private val htmlViewer: TkWebView = findViewById(R.id.htmlViewer)
    private val parser: HtmlViewerParser = HtmlViewerParser.initialize(uiThemeData.bodyProfile)
    private val deviceInformationUseCase: DeviceInformationUseCase = DeviceInformationUseCase(uiThemeData)

    companion object {
        private const val TAG = "UIHtmlViewer"
        const val NAME = "htmlViewer"

        // Makes newInstance a static method on the class, which UITheme.newInstance looks up and
        // invokes with a null receiver when the theme name is htmlViewer.
        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIHtmlViewer {
            return UIHtmlViewer(uiThemeData, deviceProfile)
        }
    }


    /**
     * Called from the superclass constructor before this class's fields are set, so it returns
     * only a constant.
     */
    override fun onLayoutResource() = R.layout.theme_html_viewer

    override fun setSupportActionBar(): Boolean = true

    private fun getHtmlPath(): String {
        return DeviceUtils.getDeviceManager(uiThemeData.udid)?.let { deviceManager ->
            val resourceMode =
                ResourcePack.getResourcePackMode(context, uiThemeData.udid.getCertKey(), deviceManager.uiProfile)
            "file://" + ResourcePack.getResourcePackLocalPath(
                context,
                uiThemeData.udid.getCertKey(),
                deviceProfile.fwVer,
                resourceMode == ResourcePack.ResourcePackMode.Debug
            ) + "/html/" + parser.htmlFileName
        } ?: ""
    }

    // Bridge exposed to the page's JavaScript; device information is answered here, other functions go to the listener
    private val hjsi: HestiaJSInterface
        get() = HestiaJSInterface(
            htmlViewer,
            uiThemeData,
            { functionType, jsCallback ->
                when (functionType) {
                    // A null callback name is passed on as an empty string.
                    AppFunction.FunctionType.DeviceInformation -> deviceInformationUseCase.run(jsCallback ?: "")
                    else -> post { uiThemeData.onSetStateListener.onSetAppFunction(functionType, null, null) }
                }
            }
        )

    /**
     * Parses a JSON object whose values are themselves objects, keeping the key order. Null input,
     * a non-object input, a non-object value or any parse failure gives null rather than a partial
     * map.
     */
    private fun getArguments(args: String?): LinkedHashMap<String, BasicDeviceSettingsParser.Argument>? {
        return try {
            val element = Gson().fromJson(args, JsonElement::class.java)
            val jsonObject = element.asJsonObject ?: throw Exception("err: args is null")
            val argumentMap = linkedMapOf<String, BasicDeviceSettingsParser.Argument>()
            jsonObject.keySet().forEach { key ->
                argumentMap[key] =
                    Gson().fromJson(jsonObject[key].asJsonObject, BasicDeviceSettingsParser.Argument::class.java)
            }
            argumentMap
        } catch (e: Exception) {
            null
        }
    }

    private fun initHtmlViewer() = with(htmlViewer) {
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        setInitialScale(1)
        setDisableRemotePath(true)
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        loadUrl(getHtmlPath())
        addJavascriptInterface(hjsi, "hestia")
    }

    init {
        initHtmlViewer()
    }
}
