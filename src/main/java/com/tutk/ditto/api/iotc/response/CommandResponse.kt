/*
 * Base polymorphic response with a status code and message, which default to -1 and a placeholder
 * text; toString gives its JSON form, or an empty string if encoding fails.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@Polymorphic
open class CommandResponse(
    val statusCode: Int? = -1,
    val statusMsg: String? = "Unknown status msg."
) {
    override fun toString(): String {
        return try {
            Json.encodeToString(serializer(), this)
        } catch (e: Exception) {
            ""
        }
    }
}
