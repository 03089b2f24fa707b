/*
 * Holds one event row: its timestamp is in seconds, and startMillisecond multiplies it by 1000 for
 * date formatting.
 */
package com.tutk.hestia.main.eventlist.model

class EventInfo {
    var eventTitle = ""
    var eventType = ""
    var eventDuration: Long = 0L
    var eventTimestamp: Long = 0

    var isSection = false
    var sectionData = ""

    val startTime get() = eventTimestamp.toInt()
    val startMillisecond get() = eventTimestamp.times(1000)
}
