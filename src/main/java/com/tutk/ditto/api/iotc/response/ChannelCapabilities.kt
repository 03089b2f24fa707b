/*
 * Serializable channel capability data, plus a lookup that flattens one channel's sensor modes
 * into its local recording types.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

@Serializable
data class ChannelCapabilities(
    val channels: List<Channel> = listOf()
) {
    @Serializable
    data class Channel(
        val channel: Int = 0,
        val hasBattery: Boolean = false,
        val signal: String = "",
        val capabilities: List<String> = listOf(),
        val light: List<String>? = listOf(),
        val ptz: List<String>? = listOf(),
        val sensors: List<Sensor>? = listOf()
    ) {
        @Serializable
        open class Sensor(
            val sensor: String = "",
            val modes: List<String>? = listOf()
        )
    }

    fun getSupportLocalRecordingTypes(deviceChannelId: Int): List<String>? {
        // First matching channel wins; null if none matches or its sensors are null, empty if no
        // sensor has modes.
        return this.channels.find { (it.channel == deviceChannelId) }?.sensors?.let { sensors ->
            val types = arrayListOf<String>()

            sensors.forEach { sensor ->
                if (!sensor.modes.isNullOrEmpty()) {
                    // Modes keep sensor order and duplicates, so [a] and [a, b] give [a, a, b].
                    types.addAll(sensor.modes)
                }
            }

            types
        }
    }
}
