/*
 * Builds the live-view control layout from a device's UI profile and passes its three item lists
 * to an OnProfileListener. getLiveViewUI serializes the profile with Gson, and parsInUiProfile
 * reads its control body. On a JSON error, a missing key or a theme marked as default, it falls
 * back to a layout JSON bundled in assets, with a fisheye variant. The Wi-Fi refresh period is
 * kept in sRefreshPeriod, reset to 60 on every call and overwritten from the profile when present.
 * setSelectorByNet defers a layout callback to the main thread.
 */
package com.tutk.hestia.main.liveview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.themes.parser.BasicCameraControlParser
import java.io.InputStream
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object LiveViewProfileHelp {
    private const val TAG = "LiveViewProfileHelp"

    private const val DEFAULT_REFRESH_WIFI_PERIOD = 60
    private const val MIPMAP = "mipmap"
    private const val URL_TYPE_LOCAL = "res://"
    private const val FILED_DEFAULT_CAMERA_CONTROL = "defaultCameraControl"
    private const val FILED_REFRESH_PERIOD = "refreshPeriod"
    private const val FILED_DEVICE_WIFI_RSSI = "deviceWifiRssi"
    const val FILED_SETTING = "setting"
    const val FILED_THEME = "theme"
    const val FILED_CONTROL = "control"
    const val FILED_BODY = "body"

    /**
     * Readable from outside but changed only by this object.
     */
    var sRefreshPeriod = DEFAULT_REFRESH_WIFI_PERIOD
        private set

    /**
     * Reads the whole asset into a string in 8192-byte chunks until read returns -1, then parses
     * its body object; returns null if that JSON is invalid or has no body.
     */
    private fun parsInDefaultVersion(context: Context, isFishEye: Boolean): BasicCameraControlParser? {
        val open: InputStream = context.assets.open(
            if (isFishEye) "TUTKDefault_fisheye_Layout.json" else "TUTKDefault_Layout.json"
        )

        var bytesRead: Int
        val data = ByteArray(8192)

        val builder = StringBuilder()

        do {
            bytesRead = open.read(data)
            if (bytesRead > 0) {
                builder.append(String(data, 0, bytesRead))
            }
        } while (bytesRead != -1)
        try {
            val j = JSONObject(builder.toString())
            val body = j.getJSONObject(FILED_BODY)

            return ComponentParser.parse(body.toString(), BasicCameraControlParser::class.java)
        } catch (e: JSONException) {
            Timber.tag("UIProfile").e("[LiveViewProfileHelp] parsInDefaultVersion error !")
            e.printStackTrace()
        }
        return null
    }

    /**
     * The settings flag is reported before control is read, so the listener receives it even when
     * parsing then falls back, provided the text is a JSON object.
     */
    private fun parsInUiProfile(context: Context, result: String, isFishEye: Boolean, listener: OnProfileListener): BasicCameraControlParser? {
        try {
            val json = JSONObject(result)

            val hasHausetopia = json.has("hausetopia")
            val hasSettings = json.has(FILED_SETTING)
            listener.onGetSettingsFiled(hasSettings)

            val control = json.getJSONObject(FILED_CONTROL)

            val theme = control.getString(FILED_THEME)
            // A profile naming the default theme is sent to the bundled layout by throwing into
            // the fallback below.
            if (FILED_DEFAULT_CAMERA_CONTROL == theme) {
                throw JSONException(FILED_DEFAULT_CAMERA_CONTROL)
            }

            val body = control.getJSONObject(FILED_BODY)
            // The period is taken only when body has a deviceWifiRssi object, and without
            // refreshPeriod inside it the default 60 is kept.
            val deviceWifiRssi = body.optJSONObject(FILED_DEVICE_WIFI_RSSI)
            deviceWifiRssi?.let {
                sRefreshPeriod = it.optInt(FILED_REFRESH_PERIOD, DEFAULT_REFRESH_WIFI_PERIOD)
            }

            return ComponentParser.parse(body.toString(), BasicCameraControlParser::class.java)
        } catch (e: JSONException) {
            // Any JSON error here, including a missing control, theme or body, returns the bundled
            // layout instead.
            Timber.e("parsInUiProfile error , start use default layout")

            return parsInDefaultVersion(context, isFishEye)
        }
    }

    fun getLiveViewUI(context: Context, isFishEye: Boolean, deviceManager: DeviceManager, onProfileListener: OnProfileListener) {
        sRefreshPeriod = DEFAULT_REFRESH_WIFI_PERIOD // Reset the value when the base UI are generating

        // The profile object is turned back into JSON text so it can be read with org.json.
        val controllerLayoutJson = Gson().toJson(deviceManager.uiProfile)
        val basicCameraControlParser = parsInUiProfile(context, controllerLayoutJson, isFishEye, onProfileListener)

        // If both parses fail, nothing is reported; otherwise the header, function-bar and panel
        // lists are sent in that order, each as an empty array when its section is absent.
        basicCameraControlParser?.apply {
            onProfileListener.onTopBarList(
                this.header?.items ?: arrayListOf<JsonElement>().toTypedArray()
            )

            onProfileListener.onFunctionBarList(
                this.functionBar?.items ?: arrayListOf<JsonElement>().toTypedArray()
            )

            onProfileListener.onBottomBarList(
                this.panel?.items ?: arrayListOf<JsonElement>().toTypedArray()
            )
        }
    }

    /**
     * Main-thread handler on which the deferred layout work runs.
     */
    private val poseExecuteHandler = Handler(Looper.getMainLooper())
    private fun onPostExecute(view: View, onGlobalLayoutListener: OnGlobalLayoutListener?) {
        // Applies the layout once right away, then registers the callback so it runs again after
        // the next layout pass, where it removes itself.
        val ru = Runnable {
            onGlobalLayoutListener?.onAppGlobalLayout()
            onGlobalLayoutListener?.let {
                view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
            }
        }
        poseExecuteHandler.post(ru)
    }

    fun setSelectorByNet(
        view: View,
        onGlobalLayoutListener: OnGlobalLayoutListener?
    ) {
        // Each call makes a new single-thread executor whose only job is to post the work back to
        // the main thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            onPostExecute(view, onGlobalLayoutListener)
        }
    }
}
