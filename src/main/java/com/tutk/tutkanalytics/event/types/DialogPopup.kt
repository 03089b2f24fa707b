/*
 * Holds the properties of a dialog popup event and turns them into a JSON string.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class DialogPopup(
    val source: String,
    val title: String,
    val content: String,
    val buttons: String
) : EventProperties() {
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
