/*
 * Converts nested Lists and Maps of plain values into kotlinx.serialization JsonElement trees,
 * recursing into each nested List or Map; CommandRequest's secondary constructors use the Map
 * version to build the args element. Nulls are dropped, Booleans, Numbers and Strings become
 * JsonPrimitive, and anything else is turned into text with toString and parsed as JSON.
 */
@file:JvmName("CommandRequestKt")

package com.tutk.ditto.api.iotc.request

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import timber.log.Timber

fun List<*>.toJsonElement(): JsonElement {
    val jsonArray = mutableListOf<JsonElement>()
    forEach { item ->
        when (item) {
            // Nulls are skipped rather than written as JSON null, so listOf(1, null, "a") becomes
            // [1,"a"].
            null -> {}
            is Map<*, *> -> jsonArray.add(item.toJsonElement())
            is List<*> -> jsonArray.add(item.toJsonElement())
            is Boolean -> jsonArray.add(JsonPrimitive(item))
            is Number -> jsonArray.add(JsonPrimitive(item))
            is String -> jsonArray.add(JsonPrimitive(item))
            else -> {
                // Values whose class is the library's JsonLiteral skip the warning, since their
                // toString already yields JSON text.
                if (item::class.qualifiedName != "kotlinx.serialization.json.JsonLiteral")
                    Timber.w("You are passing a custom class of ${item::class}, it may not be generated as expected JSON format. Please create your special command request class for it.")
                // If toString is not valid JSON, parseToJsonElement throws and the whole
                // conversion fails.
                jsonArray.add(Json.parseToJsonElement(item.toString()))
            }
        }
    }
    return JsonArray(jsonArray)
}

fun Map<*,*>.toJsonElement(): JsonElement {
    val jsonMap = mutableMapOf<String, JsonElement>()
    forEach { item ->
        val key = item.key as? String ?: return@forEach
        when (val value = item.value) {
            null -> {}
            is Map<*, *> -> jsonMap.put(key, value.toJsonElement())
            is List<*> -> jsonMap.put(key, value.toJsonElement())
            is Array<*> -> jsonMap.put(key, value.toList().toJsonElement())
            is Boolean -> jsonMap.put(key, JsonPrimitive(value))
            is Number -> jsonMap.put(key, JsonPrimitive(value))
            is String -> jsonMap.put(key, JsonPrimitive(value))
            else -> {
                if (value::class.qualifiedName != "kotlinx.serialization.json.JsonLiteral")
                    Timber.w("You are passing a custom class of ${value::class}, it may not be generated as expected JSON format. Please create your special command request class for it.")
                jsonMap.put(key, Json.parseToJsonElement(value.toString()))
            }
        }
    }
    return JsonObject(jsonMap)
}
