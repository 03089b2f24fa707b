/*
 * Carries a network response's URL, payload and status code as event properties that serialize
 * themselves to JSON.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Required so that TAJson can generate an encoder for this class.
 */
@Serializable
data class NetworkResponse(
    val url: String,
    val payload: String,
    val statusCode: String
) : EventProperties() {
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
