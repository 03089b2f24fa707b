/*
 * Wraps a device profile under description and serializes it with Gson to a JSON string or a
 * JSONObject.
 */
package com.tutk.cloud.certification.model

import com.google.gson.Gson
import org.json.JSONObject

data class ServerDeviceProfileResponse(
    val description: ServerDeviceProfile = ServerDeviceProfile()
) {
    fun toJSONObject(): JSONObject {
        return JSONObject(Gson().toJson(this))
    }
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
