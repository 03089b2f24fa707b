/*
 * Describes a share sent to an email address that carries one Device, serialized by Gson; type and
 * msg default to empty strings when not passed.
 */
package com.tutk.cloud.dm.share.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class CreateShareParameter(
    @SerializedName("to")
    val toEmail: String,

    @SerializedName("content")
    val device: Device,

    @SerializedName("type")
    val type: String = "",

    @SerializedName("msg")
    val msg: String = ""
) {

    override fun toString(): String {
        return Gson().toJson(this)
    }

    /**
     * Builds the JSONObject by parsing the Gson string, so it has the same keys as toString.
     */
    fun toJSONObject(): JSONObject {
        return JSONObject(Gson().toJson(this))
    }
}
