/*
 * Converts event properties to and from JSON text for Room, using the shared TAJson instance.
 */
package com.tutk.tutkanalytics.local

import androidx.room.TypeConverter
import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import com.tutk.tutkanalytics.event.Unknown
import kotlinx.serialization.encodeToString
import kotlin.jvm.JvmStatic

object TATypeConverters {
	@JvmStatic
	@TypeConverter
	fun toEventProperties(value: String?): EventProperties {
		// A null or empty column yields an Unknown with empty fields instead of a decode error.
		return if (value.isNullOrEmpty()) {
			Unknown("", "")
		} else {
			TAJson.decodeFromString(value)
		}
	}

	@JvmStatic
	@TypeConverter
	fun fromEventProperties(eventProperties: EventProperties?): String {
		return TAJson.encodeToString(eventProperties)
	}
}
