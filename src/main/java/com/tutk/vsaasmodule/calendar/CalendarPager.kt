package com.tutk.vsaasmodule.calendar

/**
 * The month shown on one page, plus the day range of its grid, which may spill into the months
 * before and after.
 */
class CalendarPager {

    var mYear = 0
    var mMonth = 0

    /**
     * 页面开始的日
     */
    var mStartDay = 0

    /**
     * 页面结束的日
     */
    var mEndDay = 0

    /**
     * 页面开始的月 true是属于本月 false是属于上个月
     */
    var mStartBelong = true

    /**
     * 页面结束的月 true是属于本月 false是属于下个月
     */
    var mEndBelong = true

    /**
     * 数据源
     */
    val mDataList: ArrayList<DateInfo> = ArrayList()
}
