package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

<<<<<<< HEAD
object NebulaGetStorageInfo {
    const val NAME = "getStorageInfo"

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * @param storage The storage to read, e.g. "sdcard".
     */
    fun getRequestData(storage: String): CommandRequest {
        return CommandRequest(ProtocolType.Nebula, NAME, hashMapOf("storage" to storage))
    }

    fun response(response: String) = json.decodeFromString<ComplexCommandResponse<Response>>(response)

    /**
     * Sizes in MB; a total of -1 means no storage information.
=======
class NebulaGetStorageInfo private constructor() {
    companion object {
        const val NAME = "getStorageInfo"

        fun getRequestData(storage: String) = CommandRequest(ProtocolType.Nebula, NAME, hashMapOf("value" to storage))

        fun response(json: String) = Json.decodeFromString<ComplexCommandResponse<Response>>(json)
    }

    /**
     * Sizes as the device reports them; -1 until they have been read.
>>>>>>> main
     */
    @Serializable
    class Response(var totalSize: Long = -1, var freeSize: Long = -1)
}
