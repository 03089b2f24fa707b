/*
 * Marks app termination as an event with no properties, whose JSON form is an empty string.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties

import kotlinx.serialization.Serializable

@Serializable
class AppTerminate : EventProperties() {
    override fun toJsonString(): String {
        return ""
    }
}
