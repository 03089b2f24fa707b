/*
 * Encodes any EventProperties as its qualified class name, a '#', and the subclass's JSON, and
 * decodes by loading that class reflectively. A serializable EventProperties subclass is rebuilt
 * with its generated serializer through TAJson, and any other class becomes Unknown.
 */
package com.tutk.tutkanalytics.event

import kotlin.reflect.full.isSubclassOf
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EventPropertiesSerializer : KSerializer<EventProperties> {
	override val descriptor: SerialDescriptor
		 = PrimitiveSerialDescriptor("EventProperties", PrimitiveKind.STRING)

	override fun serialize(encoder: Encoder, value: EventProperties) {
		encoder.encodeString("${value::class.qualifiedName}#${value.toJsonString()}")
	}

	@OptIn(InternalSerializationApi::class)
	@Suppress("UNCHECKED_CAST")
	override fun deserialize(decoder: Decoder): EventProperties {
		// Encoded form is "<qualified class name>#<json>", split at the first '#'
		val encoded = decoder.decodeString()
		val separator = encoded.indexOf('#')
		val typename = encoded.slice(0 until separator)
		// Everything after the separator is kept as JSON, so a '#' inside it survives; e.g.
		// "com.x.Foo#{"a":1}" gives type com.x.Foo and JSON {"a":1}.
		val json = encoded.slice(separator + 1..encoded.lastIndex)
		val klass = Class.forName(typename).kotlin

		return if (klass.isSubclassOf(EventProperties::class)
			&& klass.annotations.any { it is Serializable })
			TAJson.decodeFromString(klass.serializer(), json.atLeastObject()) as EventProperties
		else {
			// The fallback keeps only the last dotted segment, so com.x.Foo becomes Foo, and
			// carries the raw JSON.
			typename.let {
				it.split(".").last()
			}.let {
				Unknown(it, json)
			}
		}
	}
}
