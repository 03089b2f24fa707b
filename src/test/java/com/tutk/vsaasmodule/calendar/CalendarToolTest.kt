/*
 * Checks CalendarTool's month pages against java.util.Calendar, and its marking of days that have
 * events in VsaasInstance.eventDailyList for the device set by setSearchUdid. The event list and
 * the search device are shared global state, so tearDown clears both after each test.
 */
package com.tutk.vsaasmodule.calendar

import com.tutk.vsaasmodule.activity.events.VsaasEventDailyInfo
import com.tutk.vsaasmodule.api.VsaasInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class CalendarToolTest {
    @After
    fun tearDown() {
        VsaasInstance.eventDailyList.clear()
        CalendarTool.setSearchUdid("")
    }

    @Test
    fun pagesStepByMonthAcrossYearEnds() {
        val now = Calendar.getInstance()
        // Distances of -13, 12 and 25 always cross at least one year end, whatever the current
        // month is.
        for (distance in listOf(-13, -1, 0, 1, 11, 12, 25)) {
            // The day is pinned to 1 before adding months so the month cannot overflow: on the
            // 31st, adding one month to reach a 30-day month would otherwise roll into the month
            // after it.
            val expected = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, distance) }
            val pager = CalendarTool.getCalenderPager(distance)
            assertEquals("year at $distance", expected.get(Calendar.YEAR), pager.mYear)
            // Calendar.MONTH counts from 0 while pager.mMonth counts from 1, hence the +1.
            assertEquals("month at $distance", expected.get(Calendar.MONTH) + 1, pager.mMonth)

            // Six whole weeks from a Sunday, holding every day of the month once, in order.
            val days = pager.mDataList
            assertEquals(42, days.size)
            assertEquals(Calendar.SUNDAY, days.first().weekDay)
            val own = days.filter { it.isSelfMonthDate }
            assertEquals((1..expected.getActualMaximum(Calendar.DAY_OF_MONTH)).toList(), own.map { it.day })
            // Only a month that starts on a Sunday puts its own day 1 in the first cell, because
            // the leading days from the month before are never day 1.
            assertEquals(pager.mStartBelong, days.first().day == 1)
            assertEquals(distance == 0, days.any { it.isNowDate })
        }
        // Exactly one cell of the current page is today, and it holds today's day of the month.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), CalendarTool.getCurrentCalendarPager().mDataList.single { it.isNowDate }.day)
    }

    @Test
    fun daysWithEventsOfTheSearchedDeviceAreMarked() {
        val pager = CalendarTool.getCalenderPager(0)
        val day = pager.mDataList.first { it.isSelfMonthDate && it.day == 10 }
        // The event date uses the zero-padded YYYY-MM-DD form that setRecord is expected to match.
        val date = String.format("%04d-%02d-10", day.year, day.month)
        VsaasInstance.eventDailyList.add(VsaasEventDailyInfo().apply { device = "camera-1"; this.date = date; count = 3 })
        VsaasInstance.eventDailyList.add(VsaasEventDailyInfo().apply { device = "camera-2"; this.date = date; count = 0 })

        // No search device has been set in this test yet, and camera-1's count of 3 is enough to
        // mark the day.
        CalendarTool.setRecord(day)
        assertTrue(day.hasRecord)
        CalendarTool.setSearchUdid("camera-2")
        // camera-2 has an entry for the same date, but its count of 0 leaves the day unmarked.
        CalendarTool.setRecord(day)
        assertFalse(day.hasRecord)
        CalendarTool.setSearchUdid("camera-1")
        // A freshly built page marks its own records: only day 10 has events for camera-1.
        assertTrue(CalendarTool.getCalenderPager(0).mDataList.filter { it.hasRecord }.map { it.day } == listOf(10))
    }
}
