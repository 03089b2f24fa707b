package com.tutk.ditto.api.iotc.request

import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.createType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The request body holds only "func" and "args"; protocolType and responseKType are transient, so
 * they steer sending and response decoding but are never encoded.
 */
@Serializable
open class CommandRequest(
    @Transient val protocolType: ProtocolType.SingleProtocol = ProtocolType.Nebula,
    @SerialName("func") val funName: String = "",
    @SerialName("args") val arguments: JsonElement? = null,
    @Transient val responseKType: KType = CommonCommandResponse::class.createType(),
) {
    /**
     * Create a CommandRequest instance.
     * @param protocolType Use which protocol to send request
     * @param funName The API function name
     * @param arguments All arguments in key-value Map
     * @param responseClazz The response data type (KType). It is helpful to notice callback with correct response data type
     */
    constructor(
        deviceIdentifier: ProtocolType.SingleProtocol = ProtocolType.Nebula,
        functionName: String,
        args: Map<String, Any?>? = null,
        expectedResponseType: KType? = null
    ) : this(
        deviceIdentifier,
        functionName,
        args?.toJsonElement(),
        expectedResponseType ?: CommonCommandResponse::class.createType()
    )

    /**
     * Create a CommandRequest instance.
     * @param protocolType Use which protocol to send request
     * @param funName The API function name
     * @param arguments All arguments in key-value Map
     * @param responseClazz The response data class
     */
    constructor(
        deviceIdentifier: ProtocolType.SingleProtocol = ProtocolType.Nebula,
        functionName: String,
        args: Map<String, Any?>? = null,
        expectedResponseType: KClass<out CommandResponse>
    ) : this(
        deviceIdentifier,
        functionName,
        args?.toJsonElement(),
        expectedResponseType.createType()
    )

    /**
     * An encoding failure yields an empty string rather than an exception, so logging a request
     * can never throw.
     */
    override fun toString(): String {
        return try {
            Json.encodeToString(this)
        } catch (e: Exception) {
            ""
        }
    }
}
