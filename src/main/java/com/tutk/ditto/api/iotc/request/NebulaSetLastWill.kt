/*
 * Builds the Nebula setLastWill command, which wraps a URL and a bearer-token authorization header
 * as JSON arguments, and parses the reply into a common command response.
 */
package com.tutk.ditto.api.iotc.request

import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NebulaSetLastWill private constructor() {
    companion object {
        const val NAME = "setLastWill"
        private const val KEY_AUTHORIZATION = "authorization"
        const val KEY_UDID = "udid"
        const val KEY_TYPE = "type"

        fun getRequestData(deviceDmToken: String, url: String): CommandRequest {
            val header = HashMap<String, String>()
            // For example, token "abc" gives the header value "Bearer abc".
            header[KEY_AUTHORIZATION] = "Bearer $deviceDmToken"
            val args = Args(
                url = url,
                header = header
            )

            return CommandRequest(
                protocolType = ProtocolType.Nebula,
                funName = NAME,
                arguments = Json.encodeToJsonElement(Args.serializer(), args)
            )
        }

        fun response(json: String): CommonCommandResponse {
            // Uses the default Json settings, so a reply with keys that CommonCommandResponse
            // lacks throws a SerializationException.
            return Json.decodeFromString(json)
        }
    }

    enum class UriType(private val value: String) {
        SVR_OFFLINE("svr_offline");

        /**
         * Returns the wire value "svr_offline" instead of the enum name.
         */
        override fun toString() = value
    }

    @Serializable
    private class Args(
        val url: String = "",
        val header: HashMap<String, String> = HashMap()
    )
}
