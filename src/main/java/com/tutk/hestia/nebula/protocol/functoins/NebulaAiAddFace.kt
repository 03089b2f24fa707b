/*
 * Builds the Nebula addFace command from a face name, a feature vector, a thumbnail bitmap and its
 * size. It also parses the reply into the new face id, and uses -2 when the reply cannot be read.
 */
package com.tutk.hestia.nebula.protocol.functoins

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import java.io.ByteArrayOutputStream
import kotlinx.serialization.json.Json

class NebulaAiAddFace {
    class Request(private val args: HashMap<String, Any>) {
        private val func = NAME
    }

    class Response(val id: Int)

    companion object {
        const val NAME = "addFace"
        private const val TAG: String = "NebulaFunction: $NAME"
        private const val SOME_THING_WRONG: Int = -2
        fun getRequestData(name: String, vector: DoubleArray, image: Bitmap, width: Int, height: Int): CommandRequest {
            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality value of 50 here.
            image.compress(Bitmap.CompressFormat.PNG, 50, outputStream)
            val hashMap = hashMapOf<String, Any>()
            hashMap["name"] = name
            // Gson writes the DoubleArray as a JSON array of numbers.
            hashMap["vector"] = vector
            // Base64.DEFAULT wraps its output with line breaks, and these end up inside the
            // thumbnail string.
            hashMap["thumbnail"] = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
            hashMap["width"] = width
            hashMap["height"] = height

            return CommandRequest(ProtocolType.Nebula, NAME, Json.parseToJsonElement(Gson().toJson(hashMap)!!))
        }

        /**
         * A reply such as {"id": 7} gives id 7. A null parse result or any exception gives -2.
         */
        fun getResponseData(content: String): Response {
            return try {
                Gson().fromJson(content, Response::class.java) ?: Response(SOME_THING_WRONG)
            } catch (e: Exception) {
                Response(SOME_THING_WRONG)
            }
        }
    }
}
