/*
 * Builds a Nebula command request that asks a device for one page of playback events from a start
 * time. The request's Args are encoded with kotlinx JSON as the command arguments, and func
 * becomes the command's function name.
 */
package com.tutk.hestia.main.eventlist.model

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

const val ORDER_ASCENDING = "ascending"
const val ORDER_DESCENDING = "descending"

const val PAGE_LIMIT_SIZE = 10

data class PlaybackEventListRequest(
    val args: Args,
    val func: String = "queryEventListByNumber"
) : CommandRequest(
    protocolType = ProtocolType.Nebula,
    funName = func,
    arguments = Json.encodeToJsonElement(args)
) {
    /**
     * Channels are optional: when none are passed, channels stays null instead of an empty list.
     */
    constructor(
        startTime: Int,
        order: String = ORDER_DESCENDING,
        vararg channels: Int
    ): this(
        Args(startTime = startTime, order = order, channels = channels.takeIf { it.isNotEmpty() }?.toList())
    )

    val startTime: Int
        get() = args.startTime

    /**
     * Any order other than exactly "ascending" counts as descending, so a misspelled or empty
     * order returns true.
     */
    fun isDescending(): Boolean = args.order != ORDER_ASCENDING

    @Suppress("unused")
    @Serializable
    data class Args(
        val startTime: Int,
        val order: String,
        val channels: List<Int>? = null,
        val eventTypes: List<String>? = null,
        val listNumber: Int = PAGE_LIMIT_SIZE
    )

    /**
     * Gson serializes the whole request object, including Args, for logging or debugging output.
     */
    override fun toString(): String = Gson().toJson(this)
}
