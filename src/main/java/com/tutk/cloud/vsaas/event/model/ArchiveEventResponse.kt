/*
 * Models the archived-event list reply as Gson reads it, nesting data, per-device entries and each
 * entry's events. toList gathers the device strings, and its order follows the HashSet rather than
 * the reply.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class ArchiveEventResponse {
    @SerializedName("data")
    val data: ArchiveEvents = ArchiveEvents()
    class ArchiveEvents {
        @SerializedName("get_archieved_event_list")
        val archiveEvents: List<ArchiveEventInfo> = arrayListOf()
    }

    class ArchiveEventInfo {
        @SerializedName("device")
        val device: String = ""
        @SerializedName("events")
        val events: List<EventInfo> = arrayListOf()

        class EventInfo {
            @SerializedName("expires")
            val expires: String = ""
            @SerializedName("pk")
            val pk: String = ""
            @SerializedName("start_time")
            val startTime: String = ""
        }
    }

    /**
     * A device that appears in several entries is kept once, and an empty list gives an empty
     * result.
     */
    fun toList(): List<String> = HashSet<String>().let {
        data.archiveEvents.forEach { event ->
            it.add(event.device)
        }
        it.toList()
    }

    /**
     * Builds a new Gson on each call to render the object as JSON.
     */
    override fun toString() = Gson().toJson(this)
}
