/*
 * Builds the argument-free command that fetches all settings. It decodes the JSON reply into a
 * CommonCommandResponse using kotlinx.serialization's default Json instance.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.json.Json

object NebulaGetAllSettings {
    const val NAME = "getAllSettings"

    fun getRequestData(): CommandRequest {
        return CommandRequest(ProtocolType.Nebula, funName = NAME)
    }

    fun response(json : String) = Json.decodeFromString<CommonCommandResponse>(json)

}
