/*
 * Event for the app going to the background, with no properties; toJsonString returns a constant
 * without calling TAJson.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import kotlinx.serialization.Serializable

@Serializable
class AppEnterBackground : EventProperties() {
    override fun toJsonString(): String {
        return ""
    }
}
