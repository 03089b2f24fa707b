/*
 * Carries the ID of the user who signed in, and encodes it as JSON through the shared TAJson
 * instance.
 */
package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TAJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class UserSignin(
    val userId: String
) : EventProperties() {
    /**
     * The static type UserSignin picks the serializer that the plugin generates for this class.
     */
    override fun toJsonString(): String {
        return TAJson.encodeToString(this)
    }
}
