/*
 * Wraps a serializer so that a failed decode logs a warning and yields a fixed default instead of
 * throwing. The descriptor and encoding pass straight through to the wrapped serializer.
 */
package com.tutk.tutkanalytics.event

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import timber.log.Timber

open class SafeNonNullSerializer<T>(
	private val serializer: KSerializer<T>,
	private val defaultValue: T
): KSerializer<T> {
	override val descriptor: SerialDescriptor = serializer.descriptor

	override fun serialize(encoder: Encoder, value: T) {
		return encoder.encodeSerializableValue(serializer, value)
	}

	override fun deserialize(decoder: Decoder): T {
		return try {
			decoder.decodeSerializableValue(serializer)
		} catch (e: Exception) {
			Timber.w("using the $defaultValue because of \n$e")
			defaultValue
		}
	}
}
