package com.tutk.vsaasmodule.calendar

import com.tutk.vsaasmodule.api.VsaasInstance
import java.util.Calendar
import java.util.Locale

/**
 * Builds the month pages of the event calendar. A page is six weeks of seven days, Sunday first,
 * so it starts with the last days of the month before and ends with the first days of the next.
 * A day is marked as having a record when the daily statistics count events on it for the
 * searched device (any device when none is searched).
 */
object CalendarTool {
    private const val WEEKS = 6
    private var mSearchUdid = ""

    fun setSearchUdid(udid: String?) {
        mSearchUdid = udid ?: ""
    }

    fun getCurrentCalendarPager(): CalendarPager = getCalenderPager(0)

    /**
     * The page distancePager months away from the current month (negative for earlier months).
     */
    fun getCalenderPager(distancePager: Int): CalendarPager {
        val today = Calendar.getInstance()
        // Moved to the 1st before adding months, so the day of week read below is the 1st's.
        val month = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MONTH, distancePager)
        }
        val pager = CalendarPager()
        pager.mYear = month.get(Calendar.YEAR)
        pager.mMonth = month.get(Calendar.MONTH) + 1

        // Back up from the 1st to the Sunday that starts its week.
        val day = month.clone() as Calendar
        // Example: a 1st falling on Wednesday (DAY_OF_WEEK 4) backs up 3 days; a 1st on Sunday
        // stays put.
        day.add(Calendar.DAY_OF_MONTH, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))
        // 42 days always cover the month: the 1st sits at index 6 at most, and 6 + 31 = 37.
        for (i in 0 until WEEKS * 7) {
            val info = DateInfo(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
            // A sortable yyyyMMdd number; month 3, day 5 adds 305 to year * 10000.
            info.date = info.year * 10000 + info.month * 100 + info.day
            info.weekDay = day.get(Calendar.DAY_OF_WEEK)
            // Comparing the month alone is enough, since a page spans three adjacent months at
            // most.
            info.isSelfMonthDate = info.month == pager.mMonth
            info.isNowDate = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            setRecord(info)
            pager.mDataList.add(info)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        val first = pager.mDataList.first()
        val last = pager.mDataList.last()
        pager.mStartDay = first.day
        // True only when the month's 1st is a Sunday.
        pager.mStartBelong = first.isSelfMonthDate
        pager.mEndDay = last.day
        pager.mEndBelong = last.isSelfMonthDate
        return pager
    }

    fun setRecord(dateInfo: DateInfo) {
        // Locale.ROOT keeps ASCII digits so the string matches the statistics' yyyy-MM-dd dates.
        // With an empty eventDailyList, no day is marked.
        val date = String.format(Locale.ROOT, "%04d-%02d-%02d", dateInfo.year, dateInfo.month, dateInfo.day)
        dateInfo.hasRecord = VsaasInstance.eventDailyList.any {
            it.date == date && it.count > 0 && (mSearchUdid.isEmpty() || it.device == mSearchUdid)
        }
    }
}
