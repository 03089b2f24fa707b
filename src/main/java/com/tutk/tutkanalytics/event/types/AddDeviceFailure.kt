package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Adding a device failed: failCode names the step (1000xx general, 1001xx bind, 1002xx device
 * profile, 1003xx device management), description the error and source where it came from.
 */
@Serializable
data class AddDeviceFailure(
    val uuid: String,
    val description: String,
    val source: String,
    val failCode: Int,
) : EventProperties() {
    /**
     * Serializes through the shared TAJson instance rather than a default Json, so this event uses
     * the same settings as the other event types.
     */
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
