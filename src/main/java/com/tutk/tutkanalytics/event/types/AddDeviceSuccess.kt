package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * A device was bound to the account; type is the device type, "Unknown" when the device gave none.
 */
@Serializable
data class AddDeviceSuccess(
    val uuid: String,
    val type: String,
) : EventProperties() {
    /**
     * Encoded with the same TAJson instance as every event type, so the stored properties share
     * its settings.
     */
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
