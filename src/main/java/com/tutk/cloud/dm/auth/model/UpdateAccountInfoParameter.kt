/*
 * Holds the fields of an account update and turns them into JSON with Gson. The result is either a
 * string used as the request body or a JSONObject that is also written to the debug log under the
 * tag devuser. Gson skips null fields, so UpdateAccountInfoParameter(name = "a") becomes
 * {"name":"a"}.
 */
package com.tutk.cloud.dm.auth.model

import android.util.Log

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

data class UpdateAccountInfoParameter(
    @SerializedName("name")
    val name: String,
    @SerializedName("vendor")
    val vendor: String? = null,
    @SerializedName("info")
    val info: UserInfoParameter? = null
) {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        val json = Gson().toJson(this)
        val obj = JSONObject(json)
        Log.d("devuser", "obj: $obj")
        return obj
    }

    // JSON form; used directly as the request body
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        private const val JSON_KEY_NAME = "name"

        private const val JSON_KEY_VENDOR = "vendor"

        private const val JSON_KEY_INFO = "info"
    }
}
