/*
 * Builds the argument-free command that answers the doorbell. It decodes the reply with
 * kotlinx.serialization into a ComplexCommandResponse that wraps a numeric result code.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NebulaAnswerDoorBell {
    companion object {
        const val NAME = "answerDoorBell"

        fun getRequestData(): CommandRequest {
            return CommandRequest(ProtocolType.Nebula, funName = NAME)
        }

        fun response(json : String) = Json.decodeFromString<ComplexCommandResponse<Response>>(json)
    }

    @Serializable
    class Response(private val result: Int) {
        fun getResult() : Result {
            // The enum is indexed by position: 0 is OK, 1 is UnexpectedError and 2 is
            // HasBeenAnswered, so reordering the constants changes this mapping.
            return Result.values()[result]
        }

        enum class Result {
            OK, UnexpectedError, HasBeenAnswered
        }
    }
}
