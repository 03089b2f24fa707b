/*
 * Builds the Nebula setCloudRecordingEndpoint command and decodes its reply. The URL and optional
 * headers go through a private Args class and the shared json instance, then are reparsed into a
 * JsonElement so the primary CommandRequest constructor can take them.
 */
package com.tutk.ditto.api.iotc.request

import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.api.json
import com.tutk.ditto.core.protocol.ProtocolType
import io.ktor.http.Headers
import io.ktor.util.flattenEntries
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class NebulaSetCloudRecordingEndpoint private constructor() {
    @Serializable
    private class Args(val url: String, val headers: Map<String, String>? = null)

    companion object {
        const val NAME = "setCloudRecordingEndpoint"
        fun getRequestData(url: String, headers: Headers? = null): CommandRequest {
            // flattenEntries gives one pair per header value, and toMap keeps only the last value
            // of a repeated name.
            val args = Args(url, headers?.flattenEntries()?.toMap())
            val argsJsonElement = Json.parseToJsonElement(json.encodeToString(args))
            return CommandRequest(ProtocolType.Nebula, NAME, argsJsonElement)
        }
        fun response(json: String): CommonCommandResponse {
            return Json.decodeFromString<CommonCommandResponse>(json)
        }
    }
}
