package com.tutk.tutkanalytics.event

import kotlinx.serialization.json.Json

/**
 * The one Json that every event type encodes its properties with and that the stored properties
 * are decoded with: fields with defaults are written, null fields are left out (and read back as
 * null), and keys that a class no longer has are skipped.
 */
val TAJson = Json {
	// Without this, a field still at its default would be missing from the stored JSON.
	encodeDefaults = true
	explicitNulls = false
	ignoreUnknownKeys = true
}

/**
 * TAJson's settings, printed over several indented lines for reading.
 */
val TAPrettyJson = Json(TAJson) {
	prettyPrint = true
}

/**
 * A type without fields stores "" as its JSON; it is read back as an empty object.
 */
internal fun String.atLeastObject() = ifEmpty { "{}" }
