package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object NebulaGetStorageInfo {
    const val NAME = "getStorageInfo"

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * @param storage The storage to read, e.g. "sdcard".
     */
    fun getRequestData(storage: String): CommandRequest {
        // The storage name is the only argument, under the key "storage".
        return CommandRequest(ProtocolType.Nebula, NAME, hashMapOf("storage" to storage))
    }

    /**
     * Keys other than totalSize and freeSize are skipped; a missing size decodes as -1.
     */
    fun response(response: String) = json.decodeFromString<ComplexCommandResponse<Response>>(response)

    /**
     * Sizes in MB; a total of -1 means no storage information.
     */
    @Serializable
    class Response(var totalSize: Long = -1, var freeSize: Long = -1)
}
