/*
 * Fetches the list of faces stored on the device. The request carries no arguments, and Gson
 * parses the JSON reply into a Response holding Face entries, each with an id and a name.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

class NebulaAiGetFaces {
    companion object {
        const val NAME = "getFaces"
        private const val TAG = "NebulaFunction: $NAME"
        fun getRequestData() : CommandRequest {
            return CommandRequest(ProtocolType.Nebula, funName = NAME)
        }
        fun getResponseData(content : String) : Response {
            return try {
                // A null result and a parse exception both fall back to an empty face list.
                Gson().fromJson(content,Response::class.java) ?: Response(
                    emptyArray<Face>().toList())
            } catch (e : java.lang.Exception) {
                Response(emptyArray<Face>().toList())
            }
        }
    }


    class Response( val faces: List<Face> )

    class Face private constructor(val id : Int, var name : String)
}
