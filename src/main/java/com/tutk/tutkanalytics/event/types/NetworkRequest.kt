/*
 * Holds the properties of a network request event and turns them into a JSON string.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class NetworkRequest(
    val url: String,
    val payload: String?,
    val header: String,
    val userAgent: String
) : EventProperties() {
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
