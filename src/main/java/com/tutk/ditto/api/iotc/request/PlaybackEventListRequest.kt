/*
 * Builds a Nebula "queryEventListByNumber" command that asks for playback events from a start time
 * and decodes the reply as a list of PlaybackEventResult. The Args are encoded to JSON when the
 * request is constructed and passed up as the command arguments, while the transient copy backs
 * the accessors below.
 */
package com.tutk.ditto.api.iotc.request

import com.tutk.ditto.api.iotc.response.ListCommandResponse
import com.tutk.ditto.api.iotc.response.PlaybackEventResult
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

@Serializable
data class PlaybackEventListRequest(
    // Not serialized itself; sent as the encoded command arguments instead
    @Transient
    val args: Args = Args(0, ORDER_DESCENDING),
) : CommandRequest(
    protocolType = ProtocolType.Nebula,
    funName = "queryEventListByNumber",
    arguments = nullableJson.encodeToJsonElement(serializer<Args>(), args),
    responseKType = typeOf<ListCommandResponse<PlaybackEventResult>>()
) {
    /**
     * An empty vararg gives null channels instead of an empty list.
     */
    constructor(
        startTime: Int,
        order: String = ORDER_DESCENDING,
        vararg channels: Int
    ) : this(
        Args(startTime, order, channels = channels.takeIf { it.isNotEmpty() }?.toList())
    )

    @Serializable
    data class Args(
        val startTime: Int, // start get event list from
        val order: String, // param order = "ascending/descending" query by time order
        val channels: List<Int>? = null,
        val eventTypes: List<String>? = null,
        val listNumber: Int = PAGE_LIMIT_SIZE
    )

    val startTime get() = args.startTime
    /**
     * Any order other than exactly "ascending" counts as descending, so "Ascending" yields true.
     */
    val isDescending get() = args.order != ORDER_ASCENDING

    /**
     * An encoding failure returns an empty string instead of throwing.
     */
    override fun toString(): String {
        return try {
            nullableJson.encodeToString(this)
        } catch (_: Exception) {
            ""
        }
    }
}
