package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

/**
 * Playback capability descriptor.
 *
 * @property protocol      Supported protocol names.
 * @property streamType    Supported stream type names.
 * @property channels      Channel IDs, or null when absent.
 */
@Serializable
data class PlaybackCapabilities(
    val protocol: List<String> = emptyList(),
    val streamType: List<String> = emptyList(),
    val channels: List<Int>? = emptyList(),
)
