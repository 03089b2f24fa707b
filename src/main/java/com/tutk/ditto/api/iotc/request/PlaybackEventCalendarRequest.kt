/*
 * Builds a Nebula "queryEventCalendar" command that asks for event counts across a year by month,
 * or across one month by day, optionally limited to channels, with the response typed as a list of
 * Ints. The args are encoded to JSON once, when the superclass constructor runs.
 */
package com.tutk.ditto.api.iotc.request

import com.tutk.ditto.api.iotc.response.ListCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.encodeToJsonElement
import kotlin.reflect.typeOf

@Serializable
data class PlaybackEventCalendarRequest(@Transient val args: Args = Args(0, "", null, null)) : CommandRequest(
        ProtocolType.Nebula, "queryEventCalendar", nullableJson.encodeToJsonElement(args), typeOf<ListCommandResponse<Int>>()) {

    @Serializable
    data class Args(val year: Int, val resolution: String, val channels: List<Int>?, val month: Int?)

    /**
     * An empty vararg becomes null rather than an empty list, and month stays null at "month"
     * resolution.
     */
    constructor(year: Int, vararg channels: Int) : this(Args(year, "month", channels.toList().takeIf { it.isNotEmpty() }, null))

    /**
     * Passing a month switches the resolution to "day".
     */
    constructor(year: Int, month: Int, vararg channels: Int) : this(
            Args(year, "day", channels.toList().takeIf { it.isNotEmpty() }, month))

    // Falls back to an empty string if encoding fails
    override fun toString(): String =
            try {
                // Because args is @Transient, it does not appear in this output.
                nullableJson.encodeToString(serializer(), this)
            } catch (e: Exception) {
                ""
            }
}
