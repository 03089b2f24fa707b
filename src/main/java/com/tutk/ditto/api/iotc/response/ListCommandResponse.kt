/*
 * Wraps a command response whose JSON content holds a list and decodes it into typed items using a
 * serializer the caller supplies. setValue must run first: it records the element class and caches
 * the parsed list. getList then returns a copy of that cache, or parses content under a given key
 * when nothing was cached.
 */
package com.tutk.ditto.api.iotc.response

import com.tutk.ditto.api.iotc.ParsingTool
import kotlinx.serialization.Contextual
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer
import kotlin.reflect.KClass

@Serializable
data class ListCommandResponse<R : Any>(@JsonNames("value") @Contextual val content: JsonElement? = null) :
    CommandResponse() {
    /**
     * Set only by setValue; getList uses it to build a serializer when no cached list exists.
     */
    private var contentClazz: KClass<R>? = null

    private var argValue: MutableList<R>? = null

    // Parses the list under the first present key: "list", then "results", then "value".
    fun setValue(clazz: KClass<*>, kSerializer: KSerializer<*>) {
        // These casts are unchecked, so clazz and kSerializer must describe the same element type
        // R.
        this.contentClazz = clazz as KClass<R>
        // content must be null or a JSON object; jsonObject throws for arrays and primitives.
        argValue = if (content?.jsonObject != null && content?.jsonObject?.containsKey("list") == true) {
            ParsingTool.safelyGetList<R>(
                jsonElement = content,
                key = "list",
                serializer = kSerializer as KSerializer<R>,
                defaultValue = null
            )
        } else if (content?.jsonObject != null && content?.jsonObject?.containsKey("results") == true) {
            ParsingTool.safelyGetList<R>(
                jsonElement = content,
                key = "results",
                serializer = kSerializer as KSerializer<R>,
                defaultValue = null
            )
        } else if (content?.jsonObject != null && content?.jsonObject?.containsKey("value") == true) {
            ParsingTool.safelyGetList<R>(
                jsonElement = content,
                key = "value",
                serializer = kSerializer as KSerializer<R>,
                defaultValue = null
            )
        }else {
            // If no key matches, argValue is null, so getList falls back to parsing by keyName.
            null
        }
    }

    @OptIn(InternalSerializationApi::class)
    fun getList(
        keyName: String = "list",
        default: MutableList<R> = mutableListOf()
    ): MutableList<R> {
        // If nothing is cached and contentClazz is set, the list is parsed under keyName, with
        // default returned on null. If setValue was never called, default is always returned.
        return argValue?.toMutableList() ?: (
            if (contentClazz != null) ParsingTool.safelyGetList(
                content,
                keyName,
                contentClazz!!.serializer(),
                default
            ) ?: default else default
            )
    }
}
