package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NebulaGetStorageInfo private constructor() {
    companion object {
        const val NAME = "getStorageInfo"

        fun getRequestData(storage: String) = CommandRequest(ProtocolType.Nebula, NAME, hashMapOf("value" to storage))

        fun response(json: String) = Json.decodeFromString<ComplexCommandResponse<Response>>(json)
    }

    /**
     * Sizes as the device reports them; -1 until they have been read.
     */
    @Serializable
    class Response(var totalSize: Long = -1, var freeSize: Long = -1)
}
