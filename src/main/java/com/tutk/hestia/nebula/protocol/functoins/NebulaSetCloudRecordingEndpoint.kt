/*
 * Builds the Nebula setCloudRecordingEndpoint command from a URL and an optional header map, and
 * decodes the device's common reply.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import java.util.HashMap
import kotlinx.serialization.json.Json

@Suppress("unused")
class NebulaSetCloudRecordingEndpoint private constructor() {

    companion object {
        internal const val NAME = "setCloudRecordingEndpoint"

        fun getRequestData(url: String, header: HashMap<String, Any>?): CommandRequest {
            // Args is not @Serializable, so Gson writes it to a JSON string that is then parsed
            // into the JsonElement the request needs; Gson leaves out null fields by default, so a
            // null header sends no header key.
            val params =
                Gson().toJson(Args(url, header)).let { Json.parseToJsonElement(it) }
            return CommandRequest(
                protocolType = ProtocolType.Nebula,
                funName = NAME,
                arguments = params
            )
        }

        fun response(json: String): CommonCommandResponse = Json.decodeFromString(json)
    }

    private class Args(
        val url: String,
        val header: HashMap<String, Any>? = null
    )

}
