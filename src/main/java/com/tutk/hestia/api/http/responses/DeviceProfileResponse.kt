/*
 * Holds a device profile under a description field and converts it to and from JSON with Gson.
 */
package com.tutk.hestia.api.http.responses

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.response.DeviceProfile
import kotlinx.serialization.Serializable

@Serializable
class DeviceProfileResponse {
    val description: DeviceProfile = DeviceProfile()

    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        fun decodeToElement(content: String): DeviceProfileResponse? {
            // Any exception during parsing, such as malformed JSON, gives null instead of
            // propagating, so callers must check for null.
            return try {
                Gson().fromJson(content, DeviceProfileResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }

    }
}
