/*
 * Parses an event list reply found under data or result, and lists its distinct devices.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class EventResponse(
    @SerializedName(value = "data", alternate = ["result"])
    val data: Events = Events()
) {
    fun toList(): List<String> {
        // The HashSet drops repeats, so the result order need not match the event order.
        val deviceSet = HashSet<String>().let {
            data.events.forEach { event ->
                it.add(event.device)
            }
            it
        }

        return deviceSet.toList()
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
