/*
 * Maps a JSON reply whose data object holds a get_event_list array into Event objects. Every
 * property has a default, so kotlinx.serialization fills in missing keys instead of failing.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetAllEventsResponse(
    val data: Data = Data()
) {
    @Serializable
    class Data(
        @SerialName("get_event_list")
        val events: List<Event> = listOf()
    ) {
        /**
         * startTime keeps start_time_ts as raw text and does not parse it.
         */
        @Serializable
        class Event(
            val device: String = "",
            @SerialName("event_id")
            val eventId: Int = -1,
            @SerialName("event_type")
            val eventType: Int = -1,
            @SerialName("is_archieve")
            val isArchive: Boolean = false,
            val pk: String = "",
            @SerialName("start_time_ts")
            val startTime: String = ""
        )
    }
}
