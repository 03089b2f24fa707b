/*
 * Holds the properties of a widget-click event and encodes them to JSON through the shared TAJson
 * instance; every field has a default, so an empty instance is valid.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class WidgetClicked(
    val name: String = "",
    val action: String = "",
    val data: String? = null,
) : EventProperties() {

    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
