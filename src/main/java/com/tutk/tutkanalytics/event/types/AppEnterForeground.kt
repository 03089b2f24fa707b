/*
 * Event for the app coming to the foreground, with no properties; toJsonString returns a constant
 * without calling TAJson.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import kotlinx.serialization.Serializable

@Serializable
class AppEnterForeground : EventProperties() {
    override fun toJsonString(): String {
        return ""
    }
}
