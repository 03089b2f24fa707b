/*
 * Converts between epoch milliseconds, Date and text for file names, sensor labels, chart pins and
 * UTC rule timestamps, and also computes countdowns and the local UTC offset. Each call builds its
 * own SimpleDateFormat, so no formatter instance is shared.
 */
package com.tutk.hestia.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object FormatUtils {
    fun formatDateForFileName(date: Date): String = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
        .format(date)

    fun formatCurrentForFileName(timestamp: Long = System.currentTimeMillis()): String = formatDateForFileName(
        Date(
            timestamp
        )
    )

    fun formatSensorTitle(timestamp: Long): String {
        return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(timestamp))
    }

    fun formatSensorState(timestamp: Long): String {
        return SimpleDateFormat("HH:mm a", Locale.getDefault()).format(Date(timestamp))
    }

    /**
     * Emits UTC with the seconds fixed to 00, whatever the seconds of the timestamp.
     * formatTimeToUnixTime reads this same shape back.
     */
    fun formatRuleTime(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
            .format(timestamp)

    fun formatTimerTimeToText(time: String): String {
        val unixTime = formatTimeToUnixTime(time)
        // Counts the whole seconds left until the parsed time, so 3725 seconds becomes 01:02:05. A
        // past time makes each part negative.
        val restTime = unixTime / 1000 - System.currentTimeMillis() / 1000

        val hours: Long = restTime / 3600
        val minutes: Long = restTime % 3600 / 60
        val seconds: Long = restTime % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds, Locale.getDefault())
    }

    fun formatTimeToUnixTime(time: String): Long {
        // The :00 and 'Z' in the pattern are literals, so only strings with zero seconds parse.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
            .parse(time)?.time ?: 0L
    }

    fun formatUnixTimeToHour(time: Long): Long {
        // Formatting without minutes and seconds and then reparsing truncates to the start of the
        // hour in the default time zone, so 10:47:12 becomes 10:00:00.
        return SimpleDateFormat("yyyy-MM-dd-HH:00:00", Locale.getDefault()).let {
            it.parse(it.format(time))?.time ?: 0L
        }
    }

    fun formatHourPin(date: Long): String {
        return SimpleDateFormat("HH:00", Locale.getDefault()).format(date)
    }

    fun formatMonthPin(date: Long): String {
        return SimpleDateFormat("MM/dd", Locale.getDefault()).format(date)
    }

    fun getUtcOffset(): Int {
        // Takes the offset in milliseconds at the current instant, including daylight saving, and
        // divides it to whole hours. Integer division truncates, so +5:30 gives 5.
        val offset = (TimeZone.getDefault().getOffset(Date().time) / 60 / 60) / 1000
        println("offset: $offset")
        return offset
    }
}
