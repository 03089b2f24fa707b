/*
 * Builds the Nebula "queryWifiList" command, which sends no arguments. It decodes the reply with
 * kotlinx serialization into a ComplexCommandResponse wrapping Response, whose list holds WifiItem
 * entries.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.json.Json

class NebulaQueryWifiList {
    @kotlinx.serialization.Serializable
    class Response(
        val list: Array<WifiItem> = emptyArray()
    )

    @kotlinx.serialization.Serializable
    class WifiItem(
        val ssid: String,
        val signal: Double
    )

    companion object {
        const val NAME = "queryWifiList"
        /**
         * format
         * - NebulaQueryWifiList.Response
         */
        fun getRequestData() = CommandRequest(
            ProtocolType.Nebula,
            funName = NAME
        )

        /**
         * Unlike the event list parser, this throws on malformed JSON, and the default Json also
         * rejects unknown keys.
         */
        fun response(json:String) = Json.decodeFromString<ComplexCommandResponse<Response>>(json)

    }
}
