/*
 * Carries four strings and serializes them with Gson into JSON text or a JSONObject.
 */
package com.tutk.cloud.kota.model

import android.util.Log
import com.google.gson.Gson
import org.json.JSONObject

data class KotaParameter(val domain: String, val vendor: String, val type: String, val model: String) {
    fun toJSONObject(): JSONObject {
        // Builds JSON text with Gson, then parses it into a JSONObject.
        return JSONObject(Gson().toJson(this)).also {
            Log.d("kotadbg","obj: ${it}")
        }
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
