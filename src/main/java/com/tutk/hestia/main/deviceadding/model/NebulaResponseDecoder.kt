/*
 * Turns a common command reply into a typed result. Non-200 statuses throw ErrorUtil. Otherwise
 * the content is re-encoded to JSON text and decoded as T with a caller-configured Json.
 */
package com.tutk.hestia.main.deviceadding.model

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.hestia.utils.ErrorUtil

import io.reactivex.rxjava3.functions.Function

import kotlin.reflect.KType

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializer

class NebulaResponseDecoder<T : Any>(
    private val request: CommandRequest,
    private val device: AddNebulaDevice,
    private val jsonBuilder: JsonBuilder.() -> Unit,
    // Type of T, looked up in the configured serializers module.
    private val type: KType
) : Function<CommonCommandResponse, T> {

    override fun apply(it: CommonCommandResponse): T {
        // A null status also fails, and the thrown code then falls back to 0.
        if (it.statusCode == null || it.statusCode != 200) throw ErrorUtil("Nebula send $request to device(${device.deviceUdid}) failed: ${it.statusMsg}: ${it.statusCode}}", it.statusCode ?: 0)

        // If content cannot be encoded, "{}" is decoded instead, so T's serializer must accept an
        // empty object.
        val contentJsonString = try {
            Json.encodeToString(it.content)
        } catch (e: Exception) {
            "{}"
        }

        // A new Json is built on every call, so the caller's settings and serializers module
        // govern the lookup below.
        val json = Json(builderAction = JsonBuilderAction(jsonBuilder))
        @Suppress("UNCHECKED_CAST")
        return json.decodeFromString(json.serializersModule.serializer(type) as DeserializationStrategy<T>, contentJsonString)
    }

}
