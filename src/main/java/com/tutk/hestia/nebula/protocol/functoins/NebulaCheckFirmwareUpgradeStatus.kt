/*
 * Asks the device for the firmware upgrade state of one channel. The reply is decoded into a
 * Response whose integer status maps onto the Status enum, alongside an optional progress value.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NebulaCheckFirmwareUpgradeStatus private constructor() {
    companion object {
        const val NAME = "checkFirmwareUpgradeStatus"
        private const val TAG = "NebulaFunction: $NAME"

        fun getRequestData(channel: Int): CommandRequest {
            val args = hashMapOf("channel" to channel)
            return CommandRequest(ProtocolType.Nebula, NAME, args)
        }

        fun response(json: String) = Json.decodeFromString<ComplexCommandResponse<Response>>(json)
    }

    @Serializable
    class Response(private val status: Int = 0, val progressBar: Int? = null) {
        fun getStatus(): Status = Status.getStatus(status)
    }

    enum class Status {
        NotInProgress,
        Downloading,
        UpgradeFailed,
        Downloaded;

        companion object {

            fun getStatus(status: Int): Status = try {
                // Position maps to state, so 3 gives Downloaded. A negative or larger value such
                // as 7 throws an index exception, which is caught below and becomes NotInProgress.
                values()[status]
            } catch (e: IndexOutOfBoundsException) {
                NotInProgress
            }
        }
    }
}
