/*
 * Builds the AV command that turns the device speaker off, by reusing the startSpeaker function
 * with value false, and parses the reply JSON into a CommonCommandResponse.
 */
package com.tutk.tutkDevice.commands

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.json.Json

object AvStopSpeaker {

    fun request() = CommandRequest(
        deviceIdentifier = ProtocolType.AV,
        functionName = "startSpeaker",
        args = mapOf(
            "value" to false
        )
    )

    fun response(json: String): CommonCommandResponse {
        return Json.decodeFromString(json)
    }
}
