/*
 * Turns a JSON text holding a function name and optional arguments into a Nebula CommandRequest.
 * The request expects a CommonCommandResponse, and replies are decoded into that same type.
 */
package com.tutk.tutkDevice.commands

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlin.reflect.KClass
import kotlin.reflect.full.createType

@Serializable
class NebulaRequestCommand {

    /**
     * Stays empty, as args stays null, when the JSON omits that key.
     */
    val func: String = ""

    var args: JsonElement? = null
        private set

    companion object {
        val responseType: KClass<CommonCommandResponse> = CommonCommandResponse::class

        fun getRequest(string: String): CommandRequest {
            // With the default Json, decoding throws a SerializationException on malformed text or
            // unknown keys.
            return Json.decodeFromString(
                NebulaRequestCommand.serializer(),
                string
            ).run {
                CommandRequest(
                    protocolType = ProtocolType.Nebula,
                    funName = func,
                    arguments = args,
                    responseKType = responseType.createType(),
                )
            }
        }

        fun response(json: String): CommonCommandResponse {
            return Json.decodeFromString(json)
        }
    }
}
