/*
 * Reads one page of playback events from JSON through Gson. The list may sit under either
 * "results" or "value", and each entry converts to an EventInfo.
 */
package com.tutk.hestia.main.eventlist.model

import com.google.gson.annotations.SerializedName

data class PlaybackEventListResponse(
    @SerializedName(value = "results", alternate = ["value"] )
    val results: List<Result>? = null
) {
    @Suppress("unused")
    data class Result(
        @SerializedName("channel") val channel: Int? = null,
        @SerializedName("duration") val duration: Int? = null,
        @SerializedName("eventType") val eventType: String? = null,
        @SerializedName("eventTypes") val eventTypes: List<String>? = null,
        @SerializedName("fileName") val fileName: String = "",
        @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
        @SerializedName("timestamp") val timestamp: Int? = null
    ) {
        fun toEventInfo(): EventInfo = EventInfo().apply {
            // The type comes from eventType when it is present, otherwise from the first entry of
            // eventTypes, otherwise it is empty; for example, a null eventType with
            // ["motion","sound"] gives "motion".
            eventType = this@Result.eventType ?: this@Result.eventTypes?.firstOrNull() ?: ""
            // A missing timestamp or duration becomes 0, and fileName is copied as the event
            // title.
            eventTimestamp = this@Result.timestamp?.toLong() ?: 0L
            eventDuration = this@Result.duration?.toLong() ?: 0
            eventTitle = this@Result.fileName
        }
    }
}
