/*
 * Builds Nebula-protocol command requests by turning an optional argument map into JSON with Gson
 * and then into a kotlinx JsonElement, and decodes response text into a CommonCommandResponse.
 */
package com.tutk.hestia.main.uiprofile.function.parser

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

object NebulaFunctionParser {
    fun getRequest(
        func: String,
        args: HashMap<String, Any>? = null
    ): CommandRequest {
        // A null args map becomes the JSON literal null, so the request carries a JSON null rather
        // than an empty object.
        return CommandRequest(
            ProtocolType.Nebula,
            func,
            Json.parseToJsonElement(Gson().toJson(args))
        )
    }

    fun response(json: String): CommonCommandResponse {
        return Json.decodeFromString(json)
    }
}
