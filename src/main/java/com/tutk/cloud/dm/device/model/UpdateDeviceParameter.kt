/*
 * Request body for updating a device: Gson serializes the optional fields under the keys held in
 * the companion, and the result is turned into an org.json JSONObject for the caller.
 */
package com.tutk.cloud.dm.device.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.cloud.model.CustomData
import org.json.JSONException
import org.json.JSONObject

data class UpdateDeviceParameter(
    @SerializedName(JSON_KEY_DISPLAY_NAME)
    val displayName: String? = null,

    @SerializedName(JSON_KEY_NICK_NAME)
    val nickName: String? = null,

    @SerializedName(JSON_KEY_DEVICE_NAME)
    val deviceName: String? = null,

    @SerializedName(JSON_KEY_CUSTOM_DATA)
    val customData: CustomData? = null,

    @SerializedName(JSON_KEY_FW_VER)
    val fwVer: String? = null
) {

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        // Gson omits null fields by default, so only fields that were set reach the body;
        // UpdateDeviceParameter(displayName = "Cam") gives {"displayName":"Cam"}.
        return JSONObject(Gson().toJson(this)).also {
            Log.d("dmdebug", "obj: $it")
        }
    }

    override fun toString(): String = Gson().toJson(this)

    companion object {
        // These are compile-time constants so that @SerializedName can use them.
        private const val JSON_KEY_CUSTOM_DATA = "customData"
        private const val JSON_KEY_DEVICE_NAME = "deviceName"
        private const val JSON_KEY_DISPLAY_NAME = "displayName"
        private const val JSON_KEY_FW_VER = "fwVer"
        private const val JSON_KEY_NICK_NAME = "nickName"
    }
}
