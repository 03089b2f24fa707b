/*
 * Name and vendor pair that Gson serializes under the keys name and vendor, either as a string or
 * as a JSONObject.
 */
package com.tutk.cloud.aa.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class UpdateUserInfoParameter(
        @SerializedName(JSON_KEY_NAME)
        val name: String,
        @SerializedName(JSON_KEY_VENDOR)
        val vendor: String
) {
    companion object {
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_VENDOR = "vendor"
    }

    /**
     * Builds the JSONObject from Gson's string, so its keys match toString, and logs it at debug
     * level.
     */
    fun toJSONObject() = JSONObject(Gson().toJson(this)).also {
        Log.d("tester", "obj: $it")
    }

    /**
     * Returns JSON, not the default data class text.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
