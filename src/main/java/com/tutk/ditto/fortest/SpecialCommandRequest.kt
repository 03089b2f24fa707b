/*
 * Serializable request that names a function and carries an argument object, and renders itself as
 * JSON through toString.
 */
package com.tutk.ditto.fortest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import org.jetbrains.annotations.TestOnly

@Serializable
@TestOnly
data class SpecialCommandRequest(
    @SerialName("func") val funcName: String,
    @SerialName("args") val customClazz: Hello = Hello(""),
    // Transient: never serialized, and always takes its default value when deserialized
    @Transient val dontParse: String = "no content",
    val noInit: String = "no content",
) {

    override fun toString(): String {
        // Default Json omits properties equal to their defaults, so SpecialCommandRequest("x")
        // encodes as {"func":"x"}, and any encoding exception yields an empty string.
        return try {
            Json.encodeToString(serializer(), this)
        } catch (e: Exception) {
            ""
        }
    }

    @Serializable
    data class Hello(val tell:String)


}
