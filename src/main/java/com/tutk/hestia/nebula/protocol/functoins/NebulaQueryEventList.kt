/*
 * Builds the Nebula "queryEventList" command and reads its reply. getRequestData turns the time
 * range, event type and channel into Args and encodes them with kotlinx serialization into a
 * CommandRequest. getResponseData parses the reply with Gson into this class, whose value array
 * holds one EventItem per event.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class NebulaQueryEventList {
    /**
     * The default Json instance does not write values equal to their defaults, so a null channel
     * is left out of the request.
     */
    @Serializable
    private class Args(
        val startTime: Long,
        val endTime: Long,
        val eventType: String,
        val channel: Int? = null
    )

    enum class EventType(private val value: String) {
        All("all"), Motion("motion"), Alarm("alarm");

        /**
         * The wire string is used both for the request's eventType and for matching in
         * toEventType.
         */
        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * The match is exact, so "motion" gives Motion while "Motion" or an unknown string
             * gives null.
             */
            fun toEventType(value: String): EventType? {
                for (eventType in EventType.values()) {
                    if (eventType.toString() == value) {
                        return eventType
                    }
                }
                return null
            }
        }
    }

    /**
     * Gson fills this by reflection from the reply's "value" field; it stays empty if the field is
     * absent.
     */
    var value: Array<EventItem> = emptyArray()

    class EventItem(
        val eventType: String,
        val timestamp: Long,
        val duration: Long,
        val fileName: String,
        val fileSize: Long
    )

    companion object {
        const val NAME = "queryEventList"

        /**
         * format
         * - NebulaQueryEventList.Args
         */
        fun getRequestData(
            startUnixTime: Long,
            endUnixTime: Long,
            eventType: EventType,
            channel: Int?
        ) = CommandRequest(
            ProtocolType.Nebula,
            NAME,
            Json.encodeToJsonElement(Args(startUnixTime, endUnixTime, eventType.toString(), channel))
        )

        // Gson returns null for empty content and throws on malformed JSON; both cases yield an
        // instance with an empty value array.
        fun getResponseData(content: String): NebulaQueryEventList =
            try {
                Gson().fromJson(content, NebulaQueryEventList::class.java) ?: NebulaQueryEventList()
            } catch (e: Exception) {
                NebulaQueryEventList()
            }
    }
}
