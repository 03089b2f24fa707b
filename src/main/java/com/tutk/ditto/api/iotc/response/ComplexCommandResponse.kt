/*
 * Decodes a command response whose generic payload is read from either "content" or "value".
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The serializer for R is looked up in the serializers module at runtime, and a missing payload
 * decodes as null.
 */
@Serializable
data class ComplexCommandResponse<R>(@JsonNames("value") @Contextual val content: R? = null) : CommandResponse()
