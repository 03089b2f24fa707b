/*
 * Builds the serializer that AddDeviceTrigger uses for AddType from the enum's generated
 * serializer plus AddType.Null.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.SafeNonNullSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializer

/**
 * Required because KClass.serializer() is marked as internal serialization API.
 */
@OptIn(InternalSerializationApi::class)
object AddTypeSerializer : SafeNonNullSerializer<AddType>(
        AddType::class.serializer(),
        AddType.Null
)
