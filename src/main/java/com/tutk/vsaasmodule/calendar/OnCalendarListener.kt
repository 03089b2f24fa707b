/*
 * PagerFragment calls this with the DateInfo of a clicked calendar cell.
 */
package com.tutk.vsaasmodule.calendar

interface OnCalendarListener {
    fun onDateItemClick(dateInfo: DateInfo)
}
