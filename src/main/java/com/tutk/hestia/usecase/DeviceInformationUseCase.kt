/*
 * Opens the device information screen from a JSON argument string. run parses the string into an
 * ordered title-to-value map. It adds the current firmware version when a device manager is found,
 * then starts DeviceInformationActivity with that map. run must come first, because it sets the
 * lateinit map that gotoDeviceInformationPage reads.
 */
package com.tutk.hestia.usecase

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.uiprofile.pages.DeviceInformationActivity
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import java.util.LinkedHashMap

class DeviceInformationUseCase(private val uiThemeData: UIThemeData) {

    private lateinit var deviceInfoArgumentsStateMap: LinkedHashMap<String, String>

    private fun gotoDeviceInformationPage() {
        val deviceManager = DeviceUtils.getDeviceManager(uiThemeData.udid)
        if (deviceManager != null) {
            // Written after parsing, so this replaces any parsed entry with the same title.
            deviceInfoArgumentsStateMap[uiThemeData.activity.resources.getString(R.string.text_ota_current_version)] =
                deviceManager.firmwareVersion
        }
        val intent = DeviceInformationActivity.newIntent(
            uiThemeData.activity,
            uiThemeData.udid,
            deviceInfoArgumentsStateMap
        )
        uiThemeData.activity.startActivity(intent)
    }

    /**
     * Expects a JSON array of objects with title and value fields, each passed through
     * uiThemeData.resource.getString. Any failure returns null, never a partial map.
     */
    private fun getArguments(args: String): LinkedHashMap<String, String>? {
        return try {
            val result = LinkedHashMap<String, String>()
            val array = Gson().fromJson(args, JsonElement::class.java).asJsonArray
            array.forEach {
                val key = uiThemeData.resource.getString(it.asJsonObject.get("title").asString)
                val value = uiThemeData.resource.getString(it.asJsonObject.get("value").asString)
                // A repeated title keeps its first position but takes the last value.
                result[key] = value
            }
            result
        } catch (e: Exception) {
            null
        }
    }

    fun run(args: String) {
        val arguments = getArguments(args)
        // Bad input still opens the page, with an empty map.
        deviceInfoArgumentsStateMap = if (arguments != null) arguments else LinkedHashMap()
        gotoDeviceInformationPage()
    }
}
