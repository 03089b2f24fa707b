/*
 * Device-add event properties holding one AddType, encoded to a JSON string through TAJson.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class AddDeviceTrigger(
        @Serializable(with = AddTypeSerializer::class)
        val type: AddType): EventProperties() {
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
