/*
 * Describes one event as Gson reads it. Several fields accept alternate keys, so replies of
 * different shapes map onto this one class.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class EventInfo(
    @SerializedName(value = "device", alternate = ["udid"])
    val device: String = "",
    @SerializedName("event_id")
    val eventId: Int = -1,
    @SerializedName(value = "event_type", alternate = ["type"])
    val eventType: Int = -1,
    @SerializedName("is_archieve")
    val isArchive: Boolean = false,
    @SerializedName("pk")
    val pk: String = "",
    @SerializedName(value = "start_time_ts", alternate = ["starttimems"])
    val startTime: String = "",
    @SerializedName("thumbnail")
    val thumbnail: String = "",
    @SerializedName("content")
    val content: Content = Content(),
    @SerializedName("mode")
    val mode: String = "",
    @SerializedName("tag")
    val tags: List<Tag> = listOf()
)
