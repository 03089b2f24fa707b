/*
 * Describes a failed video playback (URL, timestamp, duration, reason and error code) and encodes
 * it as JSON through TAJson.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The type field goes through VideoPlayTypeSerializer; every other field uses default encoding.
 */
@Serializable
data class VideoPlayError(
    @Serializable(with = VideoPlayTypeSerializer::class)
    val type: VideoPlayType,
    val url: String,
    val timestamp: Long,
    val duration: Int,
    val reason: String,
    val errorCode: String
) : EventProperties() {
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
