/*
 * Holds the email, phone and country that are nested as info in an account update, and serializes
 * them with Gson, either as a string or, after a debug log line, as a JSONObject. Null fields are
 * omitted, so only the contact fields that are set appear in the JSON.
 */
package com.tutk.cloud.dm.auth.model

import android.util.Log

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

data class UserInfoParameter(
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("country")
    var country: String? = null
) {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        val json = Gson().toJson(this)
        val obj = JSONObject(json)
        Log.d("devuser", "obj: $obj")
        return obj
    }

    // JSON form of the parameter
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        private const val JSON_KEY_EMAIL = "email"

        private const val JSON_KEY_PHONE = "phone"

        private const val JSON_KEY_COUNTRY = "country"
    }
}
