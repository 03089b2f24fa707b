/*
 * Builds the Nebula setRegion command carrying a region's code, and parses the device's reply into
 * a common command response.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.TkRegion
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class NebulaSetRegion {

    /**
     * Serialized as a JSON object with one value field; for example, code "X" becomes
     * {"value":"X"}.
     */
    @Serializable
    private class Args(
        val value: String
    )

    companion object {
        const val NAME = "setRegion"

        fun getRequestData(region: TkRegion) = CommandRequest(
            protocolType = ProtocolType.Nebula,
            funName = NAME,
            arguments = Json.encodeToJsonElement(Args(region.code))
        )

        /**
         * Uses the default Json configuration, so malformed JSON or unknown keys throw rather than
         * being ignored.
         */
        fun response(json: String) = Json.decodeFromString<CommonCommandResponse>(json)
    }
}
