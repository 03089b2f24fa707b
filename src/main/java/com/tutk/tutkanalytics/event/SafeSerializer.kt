/*
 * Wraps a serializer so that a failed decode logs a warning and yields null instead of throwing,
 * while encoding delegates unchanged.
 */
package com.tutk.tutkanalytics.event

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import timber.log.Timber

internal open class SafeSerializer<T>(
	private val serializer: KSerializer<T>
): KSerializer<T> {
	override val descriptor: SerialDescriptor = serializer.descriptor

	override fun serialize(encoder: Encoder, value: T ) {
		// The !! makes encoding a null value throw NullPointerException before the wrapped
		// serializer is reached.
		return encoder.encodeSerializableValue(serializer, value!!)
	}

	@Suppress("UNCHECKED_CAST")
	override fun deserialize(decoder: Decoder): T {
		return try {
			decoder.decodeSerializableValue(serializer)
		} catch (e: Exception) {
			Timber.w("using the null value because of \n$e")
			null as T
		}
	}
}
