/*
 * Formats second counts as clock strings and reads the device's 12/24-hour setting from system
 * settings.
 */
package com.tutk.hestia.utils

import android.content.Context
import android.provider.Settings
import java.util.Locale
import java.util.concurrent.TimeUnit

object Times {

    fun durationToTime(sec: Long): String {
        val seconds = sec % 60
        val minutes = TimeUnit.SECONDS.toMinutes(sec) % 60
        val hours = TimeUnit.SECONDS.toHours(sec)

        // Hours are not wrapped at 24, so 3725 gives 1:02:05 while 125 gives 02:05 with no hour
        // field.
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    fun is24TimeFormat(context: Context): Boolean {
        val timeFormat = Settings.System.getString(context.contentResolver, Settings.System.TIME_12_24)
        // An unset setting gives null and so counts as 12-hour.
        return timeFormat == "24"
    }
}
