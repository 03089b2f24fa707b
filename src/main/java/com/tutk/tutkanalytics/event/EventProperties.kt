/*
 * Base type for event payloads whose subclasses supply their own JSON text, with every instance
 * serialized through EventPropertiesSerializer.
 */
package com.tutk.tutkanalytics.event

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable(with = EventPropertiesSerializer::class)
abstract class EventProperties {
	open val typeName: String get() = this::class.simpleName ?: ""

	abstract fun toJsonString(): String

	fun prettyPrint(): String
		= with(toJsonString()) {
			if (this.isNotEmpty())
				TAPrettyJson.encodeToString(TAPrettyJson.parseToJsonElement(toJsonString()))
			else this
		}

	fun emptyAsNull(): EventProperties? = if (this.toJsonString().isEmpty()) null else this
}
