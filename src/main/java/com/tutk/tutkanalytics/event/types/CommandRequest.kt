/*
 * Carries a command sent to a device as event properties, encoded to JSON with the shared TAJson
 * settings.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class CommandRequest(
    val deviceId: String,
    val commandDescription: String,
    val payload: String? = null
) : EventProperties() {

    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
