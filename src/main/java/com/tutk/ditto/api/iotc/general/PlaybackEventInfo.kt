/*
 * Describes a playback event by its generic type, millisecond timestamp and formatted time.
 */
package com.tutk.ditto.api.iotc.general

interface PlaybackEventInfo<T> {
    val eventType: T
    val mSTimeStamp : Long
    val formatTimeString : String
}
