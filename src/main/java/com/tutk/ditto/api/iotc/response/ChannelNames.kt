/*
 * Holds a decoded list of channel numbers paired with names, empty when absent.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

@Serializable
data class ChannelNames(val names: List<Name> = listOf()) {
    @Serializable
    data class Name(
        val channel: Int = 0,
        val name: String = ""
    )
}
