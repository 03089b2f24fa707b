/*
 * Builds a getCameraCapability command, addressed to the Nebula protocol unless another single
 * protocol is passed. It decodes the reply JSON into a ComplexCommandResponse that carries a
 * CameraCapability payload.
 */
package com.tutk.tutkDevice.commands

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.json.Json

object GetCameraCapability {

    fun request(
        protocolType: ProtocolType.SingleProtocol = ProtocolType.Nebula
    ) = CommandRequest(
        deviceIdentifier = protocolType,
        functionName = "getCameraCapability"
    )

    fun response(
        json: String
    ): ComplexCommandResponse<CameraCapability> {
        return Json.decodeFromString<ComplexCommandResponse<CameraCapability>>(json)
    }
}
