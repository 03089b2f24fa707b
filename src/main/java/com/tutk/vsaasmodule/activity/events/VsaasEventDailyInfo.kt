package com.tutk.vsaasmodule.activity.events

/**
 * How many events one device recorded on one day; date is "yyyy-MM-dd".
 */
class VsaasEventDailyInfo {
    /**
     * CalendarTool marks the day only when count is above zero.
     */
    var count: Int = 0
    var device: String = ""
    var date: String = ""
}
