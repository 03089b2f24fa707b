/*
 * Request model for adding a device, serialized with Gson using the key names held in the
 * companion object. Fields with empty-string defaults are always sent, as "" when unset. Nullable
 * fields left null are omitted, because plain Gson skips nulls. toString returns this JSON, which
 * DMDeviceService uses directly as the request body.
 */
package com.tutk.cloud.dm.device.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.cloud.model.CustomData

import org.json.JSONException
import org.json.JSONObject

data class AddDeviceParameter(
    @SerializedName(JSON_KEY_UDID)
    var udid: String = "",

    @SerializedName(JSON_KEY_FW_VERSION)
    val fwVer: String = "",

    @SerializedName(JSON_KEY_DISPLAY_NAME)
    val displayName: String = "",

    @SerializedName(JSON_KEY_CREDENTIAL)
    val credential: String = "",

    @SerializedName(JSON_KEY_TYPE)
    var type: String = "",

    @SerializedName(JSON_KEY_SUPPORT)
    val supports: List<String>? = null,

    @SerializedName(JSON_KEY_CUSTOM_DATA)
    var customData: CustomData? = null,

    @SerializedName(JSON_KEY_IOTC_CHANNEL)
    val iotcChannel: Int? = null,

    @SerializedName(JSON_KEY_THUMBNAIL)
    val thumbnail: String? = null,

    @SerializedName(JSON_KEY_GROUP)
    val group: List<String>? = null
) {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        // Serializes with Gson and reparses with org.json, so the keys match the request body
        // exactly.
        return JSONObject(Gson().toJson(this))
    }

    /**
     * Replaces the data class default output. Printing or logging an instance shows the full JSON,
     * credential included.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        private const val JSON_KEY_UDID = "udid"
        private const val JSON_KEY_FW_VERSION = "fwVer"
        private const val JSON_KEY_DISPLAY_NAME = "displayName"
        private const val JSON_KEY_CREDENTIAL = "credential"
        private const val JSON_KEY_TYPE = "type"
        private const val JSON_KEY_SUPPORT = "supports"
        private const val JSON_KEY_CUSTOM_DATA = "customData"
        /**
         * The only key here written with an underscore.
         */
        private const val JSON_KEY_IOTC_CHANNEL = "iotc_channel"
        private const val JSON_KEY_THUMBNAIL = "thumbnail"
        private const val JSON_KEY_GROUP = "group"

        /**
         * Public, unlike the field keys above, so other code can reach them. None of them names a
         * field of this class.
         */
        const val JSON_KEY_RULE = "rule"
        const val JSON_KEY_PUSH = "push"
        const val JSON_KEY_VOICE = "voice"
        const val JSON_KEY_VSAAS = "vsaas"
    }
}
