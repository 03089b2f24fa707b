/*
 * Models a Nebula reply as a status code, a message and a content map read from JSON by Gson.
 * getResponse turns raw reply text into an instance.
 */
package com.tutk.hestia.nebula.protocol

import com.google.gson.Gson
import com.google.gson.annotations.Expose

data class NebulaResponse private constructor(
    val statusCode: Int = STATE_CONE_FAILED,
    val statusMsg: String = "Failed",
    @Expose
    val content: HashMap<String, Any?>? = hashMapOf()
) {
    fun getContentString() = Gson().toJson(content) ?: "{}"

    companion object {
        const val STATE_CONE_FAILED: Int = 400
        const val STATE_CODE_OK: Int = 200

        /**
         * Any parse error falls back to a default response with status 400 and message Failed. A
         * null result also falls back, because it makes the !! throw.
         */
        fun getResponse(responseData: String): NebulaResponse {
            return try {
                Gson().fromJson(responseData, NebulaResponse::class.java)!!
            } catch (e: Exception) {
                NebulaResponse()
            }
        }
    }
}
