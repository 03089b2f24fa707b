/*
 * Requests a face thumbnail by id and turns the reply into a bitmap. getRequestData builds the
 * Nebula command, getResponseData parses the JSON reply with Gson, and Response.getImage decodes
 * its Base64 thumbnail string into image bytes.
 */
package com.tutk.hestia.nebula.protocol.functoins

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

class NebulaAiGetFaceThumbnail {
    companion object {
        const val NAME = "getFaceThumbnail"
        private const val TAG = "NebulaFunction: $NAME"
        private const val NEBULA_KEY_ID = "id"
        fun getRequestData(id : Int): CommandRequest {
            val args = hashMapOf<String, Any>(NEBULA_KEY_ID to id)
            return CommandRequest(ProtocolType.Nebula, NAME,args)
        }
        fun getResponseData(content : String) : Response {
            return try {
                // A null parse result or any caught parse exception yields an empty thumbnail, so
                // callers receive a Response rather than an exception.
                Gson().fromJson(content,Response::class.java) ?: Response("",0,0)
            } catch (e : java.lang.Exception) {
                Response("",0,0)
            }
        }
    }
    // Only the thumbnail is kept; width and height are accepted but not stored.
    class Response(private val thumbnail : String,
                    width : Int,
                    height : Int) {

        fun getImage(): Bitmap? {
            val bytes = Base64.decode(thumbnail, Base64.DEFAULT)
            // Returns null when the bytes are not a decodable image, as with the empty fallback.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }
}
