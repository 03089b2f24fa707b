/*
 * Loads cloud events for a view and shows them filtered by one device UDID, grouped under date
 * headers. initData must run first: it registers the listener with VsaasInstance, sets the time
 * window to today from 00:00:00 to 23:59:59, clears the filter and calls searchEvent. From then
 * on, listener callbacks drive the work. A successful event list picks a default filter and
 * rebuilds mShowList, daily statistics may trigger a re-filter, and failures empty the list and
 * report a timeout. The view reads the shared mShowList and mFilterUDID through list and
 * getFilterUDID.
 */
package com.tutk.vsaasmodule.activity.events

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter
import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class VsaasEventPresenter: VsaasPresenter<VsaasContract.IEventView>() {
    companion object {
        const val DEFAULT_EVENT_DAYS = 30
        /**
         * Forty-eight hours in milliseconds, 172,800,000, which still fits in an Int.
         */
        const val DEFAULT_EVENT_TIME = 48 * 60 * 60 * 1000
        /**
         * Builds a new SimpleDateFormat in the default locale on each call; addEventSection uses
         * it with "yyyy/MM/dd" to make section keys.
         */
        fun parseTime(format: String, time: Long) : String {
            return SimpleDateFormat(format, Locale.getDefault()).format(time)
        }
    }
    internal val mShowList = ArrayList<VsaasEventInfo>()
    internal var mFilterUDID = ""
    var filterName = ""
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0
    private val mVsaasListener = object : VsaasInstance.VsaasListener() {
        override fun onGetEventListFailed() {
            mShowList.clear()
            getView()?.run {
                notifyTimeout()
            }
        }

        override fun onGetEventListSuccess() {
            initFilter()
            filterEvent(mFilterUDID)
        }

        override fun onGetEventDailySuccess() {
            val previousFilter = mFilterUDID
            initFilter()
            // Re-filters only when there was no filter before, initFilter has just chosen one, and
            // the event list state is 2, the same state searchEvent waits for.
            if (previousFilter.isEmpty() && mFilterUDID.isNotEmpty() && VsaasInstance.apiGetEventListResult() == 2) {
                filterEvent(mFilterUDID)
            }
            getView()?.finishLoadMore()
        }

        override fun onGetBindingSuccess() {
            if (VsaasInstance.apiGetEventListResult() == 2) {
                getView()?.notifyDataSetChanged(mShowList.size > 0)
            }
        }

        override fun onGetEventThumbnailSuccess(udid: String, timestamp: String) {
            getView()?.notifyThumbnailChanged(timestamp)
        }

        override fun onUpdateDeviceSuccess() {
            getView()?.notifyDataSetChanged(mShowList.size > 0)
        }
        override fun onGetContractListSuccess() {
            super.onGetContractListSuccess()
            // Clearing the filter makes the next initFilter call choose a device again; initData
            // calls this directly to reset the filter.
            mFilterUDID = ""
        }

        override fun onGetContractListFailed() {
            mShowList.clear()
            getView()?.notifyTimeout()
        }

        override fun onEventSearch() {
            runOnUiThread { searchEvent() }
        }

        override fun stopPlayEvent() {
            getView()?.stopPlayEvent()
        }

        override fun exitFullPlay(): Boolean {
            return getView()?.exitFullPlay() ?: false
        }

    }

    override fun initData() {
        VsaasInstance.addListener(mVsaasListener)
        val calendar = Calendar.getInstance()
        // Calendar.set leaves the millisecond field alone, so both bounds keep the current
        // milliseconds.
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59, 59)
        mEndTime = calendar.timeInMillis
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0, 0)
        mStartTime = calendar.timeInMillis
        mVsaasListener.onGetContractListSuccess()
        mShowList.clear()
        getView()?.run {
            initAdapter()
            startSearch()
        }
        searchEvent()
    }
    /**
     * Removing the listener stops VsaasInstance callbacks from reaching this presenter after the
     * view is gone.
     */
    override fun unbind() {
        super.unbind()
        VsaasInstance.removeListener(mVsaasListener)
    }

    val list: ArrayList<VsaasEventInfo>
        get() = mShowList

    fun getFilterUDID(): String {
        return mFilterUDID
    }

    fun initFilter() {
        // An existing filter is kept. Otherwise the first device of the activated plan is chosen.
        // If the plan has no devices but some daily count is positive, the localized remove-option
        // text becomes both UDID and name. With no plan, both stay empty.
        if (!mFilterUDID.isNullOrEmpty()) {
            return
        }
        var hasEvent = false
        VsaasInstance.eventDailyList.forEach {
            if (it.count > 0) {
                hasEvent = true
                return@forEach
            }
        }
        var uuid = ""
        var name = ""
        VsaasInstance.getActivatedPlan()?.run {
            if (devices.isNotEmpty()) {
                uuid = devices.keyAt(0)
                name = devices.valueAt(0)
            } else if (hasEvent) {
                name = getContext().getString(R.string.vsaas_text_option_remove)
                uuid = name
            }
        }
        mFilterUDID = uuid
        filterName = name
        getView()?.resetFilterName()
    }

    fun searchEvent() {
        searchEvent(mStartTime, mEndTime)
    }

    fun searchEvent(startTime: Long, endTime: Long) {
        val contractListState = VsaasInstance.apiGetContractListResult()
        val eventListState = VsaasInstance.apiGetEventListResult()
        VsaasLogUtils.i(TAG, " apiGetContractListResult = $contractListState apiGetEventListResult = $eventListState")
        if (contractListState == -1) { //如果尚未执行获取套餐列表，则立即执行
            getView()?.startSearch()
            VsaasInstance.apiGetContractList()
            return
        }
        // Any state other than 2 returns without clearing the list or starting a request.
        if (eventListState != 2) {
            return
        }
        mShowList.clear()
        getView()?.startSearch()
        mStartTime = startTime
        mEndTime = endTime
        VsaasInstance.apiGetAllEventList(startTime, endTime)
        val startTimeCalendar = Calendar.getInstance()
        // The statistics window is based on the current time, not on startTime. For today D it
        // ends at D+1 23:59:59 and starts 30 days earlier. The lenient Calendar rolls the extra
        // day into the next month when needed.
        startTimeCalendar.set(
            startTimeCalendar[Calendar.YEAR],
            startTimeCalendar[Calendar.MONTH],
            startTimeCalendar[Calendar.DAY_OF_MONTH] + 1,
            23, 59, 59
        )
        val addEndTime = startTimeCalendar.timeInMillis
        startTimeCalendar.add(Calendar.DAY_OF_YEAR, -DEFAULT_EVENT_DAYS)
        val addStartTime = startTimeCalendar.timeInMillis
        VsaasInstance.apiGetEventDailyStatistics(addStartTime, addEndTime)
    }

    fun filterEvent(udid: String) {
        mFilterUDID = udid
        getView()?.finishLoadMore()
        mShowList.clear()
        val eventsInfoArrayList = VsaasInstance.eventsList
        // The remove-option text works as a sentinel here: it selects events whose UDID is not
        // among the plan's devices. With no activated plan, the list stays empty.
        if (udid == getContext().getString(R.string.vsaas_text_option_remove)) {
            val keyList = ArrayList<String>()
            VsaasInstance.getActivatedPlan()?.let { plan ->
                for (i in 0 until plan.devices.size) {
                    keyList.add(plan.devices.keyAt(i))
                }
                val eventsInfo = eventsInfoArrayList.filter { !keyList.contains(it.mUdid)  }
                mShowList.addAll(eventsInfo)
            }
        } else {
            val eventsInfo = eventsInfoArrayList.filter { it.mUdid == udid  }
            mShowList.addAll(eventsInfo)
        }
        resetEventList()
    }

    private fun resetEventList() {
        mShowList.run {
            // Sorting must come before sectioning, because headers depend on neighbouring items
            // being newest-first.
            if (size > 1) {
                sortByDescending { it.mTimestamp }
            }
            addEventSection(this)
        }
        getView()?.notifyDataSetChanged(mShowList.size > 0)
    }

    private fun addEventSection(arrayList: ArrayList<VsaasEventInfo>) {
        var lastSection = ""
        for (i in 0 until arrayList.size) {
            val eventInfo = arrayList[i]
            val date = parseTime("yyyy/MM/dd", eventInfo.mTimestamp)
            // With timestamps on days 5, 5 and 4, the first and third items become section
            // headers. The others are reset because the same objects are reused when a new filter
            // is applied.
            if (lastSection != date) { //判断是否需要添加section
                eventInfo.mIsSection = true
                eventInfo.mSectionDate = date
                lastSection = date
            } else {
                eventInfo.mIsSection = false
                eventInfo.mSectionDate = ""
            }
        }
    }

}
