package com.tutk.ditto.api

import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.api.iotc.response.ListCommandResponse
import com.tutk.ditto.api.iotc.response.PrimitiveCommandResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * The response classes a device answer can be decoded into: the plain ones by their qualified
 * name, the generic ones with the serializer of their content type.
 */
val commandResponseModule = SerializersModule {
    polymorphic(CommandResponse::class) {
        // Only CommonCommandResponse is registered, so any other subtype name fails to decode.
        subclass(CommonCommandResponse::class)
    }
    // args[0] is the serializer of the type argument, so these resolve only through a contextual
    // lookup that supplies one.
    contextual(ListCommandResponse::class) { args -> ListCommandResponse.serializer(args[0]) }
    contextual(PrimitiveCommandResponse::class) { args -> PrimitiveCommandResponse.serializer(args[0]) }
    contextual(ComplexCommandResponse::class) { args -> ComplexCommandResponse.serializer(args[0]) }
}

/**
 * The Json the SDK decodes device answers with: keys it does not know are skipped.
 */
val json = Json {
    ignoreUnknownKeys = true
    // Lenient parsing also accepts unquoted strings.
    isLenient = true
    // A null for a non-null field that has a default, or an unknown enum value, gets the default.
    coerceInputValues = true
    serializersModule = commandResponseModule
}
