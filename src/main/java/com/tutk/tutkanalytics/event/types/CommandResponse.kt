/*
 * Records a device's reply to a command, with its status code, as event properties encoded by
 * TAJson.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class CommandResponse(
    val deviceId: String,
    val commandDescription: String,
    val payload: String? = null,
    val statusCode: Int
) : EventProperties() {

    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
