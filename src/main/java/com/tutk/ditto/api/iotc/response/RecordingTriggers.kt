package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

/**
 * Recording triggers response model
 */
@Serializable
data class RecordingTriggers(
    val triggers: List<String> = emptyList()
)
