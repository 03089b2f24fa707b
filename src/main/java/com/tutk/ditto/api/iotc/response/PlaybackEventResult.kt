/*
 * Maps one recorded event from the device's JSON answer onto the playback event interface, scaling
 * its seconds to milliseconds.
 */
package com.tutk.ditto.api.iotc.response

import com.tutk.ditto.api.iotc.general.PlaybackEventInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.Serializable

/**
 * One recorded event of queryEventListByNumber; timestamp is in seconds.
 */
@Serializable
data class PlaybackEventResult(
    val channel: Int = 0,
    val duration: Int = 0,
    val eventTypes: List<String> = emptyList(),
    val fileName: String = "",
    val thumbnailUrl: String = "",
    val timestamp: Long = 0,
) : PlaybackEventInfo<List<String>> {
    override val eventType: List<String> get() = eventTypes
    override val mSTimeStamp: Long get() = timestamp * 1000
    /**
     * The pattern uses the default locale and time zone, and a new SimpleDateFormat is made on
     * each read, so none is shared between threads.
     */
    override val formatTimeString: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(mSTimeStamp))
}
