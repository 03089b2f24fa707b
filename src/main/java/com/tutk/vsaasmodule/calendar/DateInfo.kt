/*
 * Holds one calendar cell's date fields and its boolean display flags; only day is fixed once
 * constructed.
 */
package com.tutk.vsaasmodule.calendar

class DateInfo(
    var year: Int = 0,
    var month: Int = 0,
    val day: Int = 0
) {
    var date: Int = 0
    var weekDay: Int = 0
    var isSelfMonthDate: Boolean = false
    var isNowDate: Boolean = false
    var hasRecord: Boolean = false
}
