/*
 * Holds the properties of a video-play-stop event: the same fields as the start event plus
 * currentTime, encoded the same way.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable

/**
 * @brief The VideoPlayStop type.
 */
@Serializable
public data class VideoPlayStop(
    @Serializable(with = VideoPlayTypeSerializer::class)
    public val type: VideoPlayType,
    public val url: String,
    public val timestamp: Long,
    public val duration: Int,
    public val currentTime: Int,
) : EventProperties() {
    /**
     * The generated serializer writes currentTime alongside the shared fields.
     */
    public override fun toJsonString(): String {
        return TAJson.encodeToString(serializer(), this)
    }
}
