/*
 * Parses an event count reply, reading the number from data.get_event_count, and a missing count
 * stays 0.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class EventCountResponse {
    @SerializedName("data")
    val data: EventCount = EventCount()

    class EventCount {
        @SerializedName("get_event_count")
        val count: Int = 0
    }

    override fun toString() = Gson().toJson(this)
}
