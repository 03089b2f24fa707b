/*
 * Carries the email for a verification-code request and serializes itself with Gson, either to a
 * JSON string or, through that string, to a JSONObject.
 */
package com.tutk.cloud.am.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class VerificationCodeParameter(
    @SerializedName("email")
    val email: String,
) {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        // Gson and org.json share no tree type, so the JSON text bridges them.
        val parametersJsonString = Gson().toJson(this)
        return JSONObject(parametersJsonString)
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
