/*
 * Holds the properties of a video-play-start event and turns them into JSON; the type field is
 * handled by VideoPlayTypeSerializer, whose fallback value is VideoPlayType.Null.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable

/**
 * @brief The VideoPlayStart type.
 */
@Serializable
public data class VideoPlayStart(
    @Serializable(with = VideoPlayTypeSerializer::class)
    public val type: VideoPlayType,
    public val url: String,
    public val timestamp: Long,
    public val duration: Int,
) : EventProperties() {
    /**
     * Encoding goes through the shared TAJson instance, so its settings decide the output.
     */
    public override fun toJsonString(): String {
        return TAJson.encodeToString(serializer(), this)
    }
}
