/*
 * Holds the properties of a video-playback event and encodes them to JSON through the shared
 * TAJson instance.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The generated serializer writes all four fields, but hands type to VideoPlayTypeSerializer.
 */
@Serializable
data class VideoPlayed(
    @Serializable(with = VideoPlayTypeSerializer::class)
    val type: VideoPlayType,
    val url: String,
    val timestamp: Long,
    val duration: Int,
) : EventProperties() {

    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
