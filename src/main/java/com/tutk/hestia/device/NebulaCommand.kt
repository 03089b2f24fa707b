/*
 * Holds the Gson response shape for Nebula commands and a helper that strips zero bytes from raw
 * replies.
 */
package com.tutk.hestia.device

import com.google.gson.annotations.SerializedName

object NebulaCommand {
    class Response {
        @SerializedName("statusCode")
        var statusCode: Int = 0
            private set

        @SerializedName("statusMsg")
        val statusMsg = ""

        @SerializedName("content")
        val content = ""
    }

    /**
     * Compacts in place by shifting each non-zero byte forward, then copies the first destIndex
     * bytes. So [1,0,2,0] rewrites source to [1,2,2,0] and returns [1,2]. An all-zero input
     * returns an empty array.
     */
    fun trimResponse(source: ByteArray): ByteArray {
        var destIndex = 0
        source.forEach {
            if (it != 0.toByte()) {
                source[destIndex++] = it
            }
        }
        return ByteArray(destIndex) { source[it] }
    }

    const val ARG_VALUE = "value"
}
