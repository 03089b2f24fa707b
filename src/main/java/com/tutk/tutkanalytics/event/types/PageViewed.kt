/*
 * Records a page view from source to target, optionally with device details, as event properties
 * that serialize to JSON.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class PageViewed(
    val source: String,
    val target: String,
    val deviceUdid: String? = null,
    val deviceName: String? = null,
    val deviceType: String? = null,
) : EventProperties() {
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
