/*
 * Weekdays in Calendar order, Sunday first, whose title and label give the localized full and
 * abbreviated day names.
 */
package com.tutk.hestia.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

enum class WeekUnit {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday,
    ;

    private val longDateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
    private val shortDataFormat = SimpleDateFormat("EEE", Locale.getDefault())

    val title: String get() {
        // Ordinal plus Calendar.SUNDAY maps Sunday (0) to 1 and Saturday (6) to 7, matching
        // DAY_OF_WEEK. The rest of the date comes from the current time.
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.SUNDAY
            set(Calendar.DAY_OF_WEEK, this@WeekUnit.ordinal + Calendar.SUNDAY)
        }
        return longDateFormat.format(calendar.time)
    }

    val label: String get() {
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.SUNDAY
            set(Calendar.DAY_OF_WEEK, this@WeekUnit.ordinal + Calendar.SUNDAY)
        }
        return shortDataFormat.format(calendar.time)
    }
}
