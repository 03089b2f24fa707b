/*
 * Holds the fields sent to add a share and turns them into JSON with Gson, as a string or as an
 * org.json JSONObject; pk is written under the key message.
 */
package com.tutk.cloud.dm.share.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class AddShareParameter(
    @SerializedName("message")
    val pk: String,

    @SerializedName("udid")
    val udid: String,

    @SerializedName("credential")
    val credential: String
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }

    fun toJSONObject(): JSONObject {
        return JSONObject(Gson().toJson(this))
    }
}
