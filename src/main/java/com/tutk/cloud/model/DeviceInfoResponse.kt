/*
 * Wraps a device list read from "data" or "result" and re-encodes it as JSON under "data".
 */
package com.tutk.cloud.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class DeviceInfoResponse (
    @SerializedName(value = "data", alternate = ["result"])
    val devices: ArrayList<DeviceInfo> = ArrayList()
) {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        // Plain Gson drops null fields, so a null thumbnail yields no key.
        return JSONObject(Gson().toJson(this))
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
