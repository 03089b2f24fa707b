/*
 * Sends an update for one face id, optionally with a new name and a vector. The reply is parsed
 * into a Response carrying an id, with -2 marking a reply that could not be read.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

class NebulaAiUpdateFace {
    companion object {
        const val NAME = "updateFace"
        private const val TAG = "NebulaFunction: $NAME"
        private const val SOME_THING_WRONG = -2
        fun getRequestData(faceId: Int, name: String? = null, vector : DoubleArray? = null): CommandRequest {
            val args = hashMapOf<String, Any>("id" to faceId)
            // Keys are added only for non-null values, so one call can change the name, the
            // vector, both, or neither.
            name?.let { args["name"] = it }
            vector?.let { args["vector"] = it }
            return CommandRequest(ProtocolType.Nebula, NAME, args)
        }
        fun getResponseData(content : String) : Response {
            return try {
                Gson().fromJson(content,Response::class.java) ?: Response(SOME_THING_WRONG)
            } catch (e : java.lang.Exception) {
                Response(SOME_THING_WRONG)
            }
        }
    }
    class Response(val id : Int)
}
