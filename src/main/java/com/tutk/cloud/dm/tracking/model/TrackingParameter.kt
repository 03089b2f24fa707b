/*
 * Request body for tracking: a source, a network label and the event list, shown as a JSON string
 * or turned into a JSONObject through Gson.
 */
package com.tutk.cloud.dm.tracking.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class TrackingParameter (
    @SerializedName("from")
    val from: String,
    @SerializedName("network")
    val network: String,
    @SerializedName("events")
    val events: List<EventItem>
    ) {

    override fun toString(): String {
        return Gson().toJson(this)
    }

    fun toJSONObject(): JSONObject {
        return JSONObject(Gson().toJson(this))
    }
}
