package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NebulaGetDeviceInfo private constructor() {
    companion object {
        const val NAME = "getDeviceInfo"

        fun getRequestData() = CommandRequest(ProtocolType.Nebula, NAME)

        fun getResponse(json: String) = Json.decodeFromString<ComplexCommandResponse<Response>>(json)
    }

    @Serializable
    class Response(
        val ip: String = "",
        val mac: String = "",
        val model: String = "",
        val name: String = "",
        val serialNumber: String = "",
        val skuNumber: String = "",
        val type: String = ""
    )
}
