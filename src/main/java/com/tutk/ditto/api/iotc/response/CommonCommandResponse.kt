/*
 * Adds an optional JSON payload, decoded from content or the alternative key value, and typed
 * getters that read a key from it. Scalar and list lookups go through ParsingTool with a caller
 * default; the object lookup reads the payload directly.
 */
package com.tutk.ditto.api.iotc.response

import com.tutk.ditto.api.iotc.ParsingTool
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
open class CommonCommandResponse(
    @JsonNames("value")
    val content: JsonElement? = null,
) : CommandResponse() {
    fun safelyGetString(keyName: String, default: String = ""): String {
        // The default also replaces a null from ParsingTool, so this getter never returns null.
        return ParsingTool.safelyGetString(content, keyName, default) ?: default
    }

    fun safelyGetBoolean(keyName: String, default: Boolean = false): Boolean? {
        return ParsingTool.safelyGetBoolean(content, keyName, default)
    }

    fun safelyGetIntToBoolean(keyName: String, default: Boolean = false): Boolean? {
        return ParsingTool.safelyGetIntToBoolean(content, keyName, default)
    }

    fun safelyGetInt(keyName: String, default: Int = 0): Int? {
        return ParsingTool.safelyGetInt(content, keyName, default)
    }

    fun safelyGetLong(keyName: String, default: Long = 0): Long? {
        return ParsingTool.safelyGetLong(content, keyName, default)
    }

    fun <T> safelyGetList(keyName: String = "list", deserializer: KSerializer<T>, default: List<T> = arrayListOf()): List<T> {
        // ParsingTool gets a mutable copy of the default; a null result returns the original list.
        return ParsingTool.safelyGetList(content, keyName, deserializer, default.toMutableList()) ?: default
    }
    fun safelyGetJsonObject(keyName: String, default: JsonObject = JsonObject(mapOf())) = try {
        with (content?.jsonObject) {
            if (this?.containsKey(keyName) == true) {
                this[keyName]?.jsonObject ?: default
            } else {
                default
            }
        }
    } catch (e: IllegalArgumentException) {
        // Reached when the payload or the key's value is not a JSON object, for example a number.
        default
    }

    override fun toString(): String {
        return try {
            // This class's serializer also encodes the payload alongside the inherited status
            // fields.
            Json.encodeToString(serializer(), this)
        } catch (e: Exception) {
            ""
        }
    }
}
