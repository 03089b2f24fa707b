/*
 * Holds the name and device list for adding a group and serializes them with Gson, as a JSON
 * string or a JSONObject.
 */
package com.tutk.cloud.dm.group.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class AddGroupParameter(
    @SerializedName(JSON_KEY_GROUP_NAME)
    val groupName: String,
    @SerializedName(JSON_KEY_DEVICES)
    val devices: MutableList<String> = ArrayList()
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }

    /**
     * Builds the JSONObject by parsing Gson's output, so its keys match toString.
     */
    fun toJSONObject(): JSONObject {
        val obj = JSONObject(Gson().toJson(this))
        Log.d("tester", "obj: "+obj)
        return obj
    }
    companion object {
        private const val JSON_KEY_GROUP_NAME = "groupName"
        private const val JSON_KEY_DEVICES = "devices"
    }
}
