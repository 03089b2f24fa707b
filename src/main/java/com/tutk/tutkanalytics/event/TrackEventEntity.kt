/*
 * Serializable record of one tracked event, holding its creation time in milliseconds, type name
 * and payload, plus an id set afterwards. The secondary constructors take the type from the
 * payload and stamp the current time.
 */
package com.tutk.tutkanalytics.event

import com.tutk.cloud.dm.tracking.model.EventItem
import com.tutk.cloud.dm.tracking.model.Result
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class TrackEventEntity(
	var createdUnixTimestamp: Long,
	var eventType: String,
	var customProperties: EventProperties,
) {
	var id: Long? = null

	constructor(customProperties: EventProperties) : this(
		System.currentTimeMillis(), customProperties.typeName, customProperties
	)

	constructor() : this(Unknown("", ""))

	/**
	 * copy carries only primary-constructor properties, so the returned entity has a null id.
	 */
	fun set(customProperties: EventProperties): TrackEventEntity {
		return this.copy(
			eventType = customProperties.typeName,
			customProperties = customProperties)
	}

	fun serializeProperties(): String {
		return TAJson.encodeToString(customProperties)
	}

	fun getType(): String {
		return customProperties.typeName
	}

	fun getProperties(): String? {
		return customProperties.toJsonString().emptyAsNull()
	}

	fun toEventItem() : EventItem {
		return EventItem(
			eventType,
			createdUnixTimestamp/1000,
			Result(0, "meaningless"),
			customProperties.emptyAsNull()
		)
	}
}
