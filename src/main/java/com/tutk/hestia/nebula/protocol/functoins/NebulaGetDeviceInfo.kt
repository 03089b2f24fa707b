/*
 * Builds the Nebula getDeviceInfo command, which has no arguments, and decodes its JSON reply into
 * a ComplexCommandResponse that wraps Response.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object NebulaGetDeviceInfo {
    const val NAME = "getDeviceInfo"

    private val json = Json { ignoreUnknownKeys = true }

    fun getRequestData(): CommandRequest {
        return CommandRequest(ProtocolType.Nebula, funName = NAME)
    }

    /**
     * Fields of the reply other than those of Response are skipped; malformed JSON throws.
     */
    fun getResponse(response: String) = json.decodeFromString<ComplexCommandResponse<Response>>(response)

    /**
     * A reply without serialNumber still decodes, and the field is then an empty string.
     */
    @Serializable
    class Response(val serialNumber: String = "")
}
