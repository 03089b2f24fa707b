/*
 * Names the kinds of video play an event reports, each written in JSON as its SerialName string.
 */
package com.tutk.tutkanalytics.event.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @brief The VideoPlayType type.
 */
@Serializable
public enum class VideoPlayType {
    @SerialName("liveview")
    LiveView,

    @SerialName("playback")
    Playback,

    /**
     * The fallback case is written as an empty string.
     */
    @SerialName("")
    Null,
}
