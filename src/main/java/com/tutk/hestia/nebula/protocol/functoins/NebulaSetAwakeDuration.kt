/*
 * Builds the Nebula setAwakeDuration command and decodes the device's reply. getRequestData wraps
 * the duration in an object with a single value field and sends it as the request arguments;
 * response parses the JSON reply into a ComplexCommandResponse holding a Response.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class NebulaSetAwakeDuration {

    companion object {
        internal const val NAME = "setAwakeDuration"

        /**
         * With no argument the duration is 300; a call with 120 gives the arguments {"value":120}.
         */
        fun getRequestData(duration: Int = 300): CommandRequest {
            val protocol = ProtocolType.Nebula
            val data = Args(duration)
            val params = Json.encodeToJsonElement(data)
            return CommandRequest(
                protocolType = protocol,
                funName = NAME,
                arguments = params
            )
        }

        fun response(json: String): ComplexCommandResponse<Response> = Json.decodeFromString(json)
    }

    @Serializable
    private class Args(val value: Int)

    @Serializable
    class Response {
        /**
         * Stays 0 when the reply has no value field, and cannot be set from outside the class.
         */
        var value: Int = 0
            private set
    }
}
