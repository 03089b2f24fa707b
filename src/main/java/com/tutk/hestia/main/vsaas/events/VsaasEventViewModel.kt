/*
 * Holds the cloud event list for the events screen and exposes loading state and list changes as
 * LiveData. A fresh search asks the use case for the first page over a time range, clears the
 * shown list, then copies up to DEFAULT_EVENT_COUNT cached events into it through the current
 * device filter. searchMoreEvent fetches the next page and runs the same copy, appending to what
 * is shown. Each copy marks which events start a new calendar day so the list can draw date
 * headers. initData sets the filter to the "all" string before its first search.
 */
package com.tutk.hestia.main.vsaas.events

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hausetopia.android.R
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.usecase.VsaasEventUseCase
import com.tutk.hestia.utils.mainSchedulers
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class VsaasEventViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    private val vsaasEventUseCase: VsaasEventUseCase,
    val cloudDelegates: CloudDelegates,
) : BaseViewModel() {

    private val _onSearching = MutableLiveData<Boolean>()
    val onSearching: LiveData<Boolean>
        get() = _onSearching

    private val _onDataSetChanged = MutableLiveData<Unit>()
    val onDataSetChanged: LiveData<Unit>
        get() = _onDataSetChanged

    /**
     * Failure and paging signals carry the time of posting, so every post is a distinct value.
     */
    private val _onGetEventListFailed = MutableLiveData<Long>()
    val onGetEventListFailed: LiveData<Long>
        get() = _onGetEventListFailed

    private val _onGetMoreEventFailed = MutableLiveData<Long>()
    val onGetMoreEventFailed: LiveData<Long>
        get() = _onGetMoreEventFailed

    private val _onGetMoreEventSuccess = MutableLiveData<Long>()
    val onGetMoreEventSuccess: LiveData<Long>
        get() = _onGetMoreEventSuccess

    private val _onThumbnailChanged = MutableLiveData<Pair<String, Long>>()
    val onThumbnailChanged: LiveData<Pair<String, Long>>
        get() = _onThumbnailChanged

    // Range of the most recent fresh search.
    private var mMoreStartTime: Long = 0
    private var mMoreEndTime: Long = 0

    var endTime: Long = System.currentTimeMillis()
    /**
     * Starts DEFAULT_EVENT_TIME (172,800,000 ms) before endTime; each search overwrites it, and
     * the no-argument searchEvent reuses it as its range start.
     */
    var startTime: Long = endTime - DEFAULT_EVENT_TIME
    /**
     * filterEvent appends to this list; only a fresh search and a failed next page clear it.
     */
    private val showList: ArrayList<VsaasEventInfo> = ArrayList()
    /**
     * Raw filter string: a device udid, or the localized "all" or removed-device string.
     */
    private var mFilterUDID = ""

    /**
     * True only when the filter equals the removed-device string; sent to the use case as the
     * archive flag.
     */
    private val checkIsArchieve: Boolean
        get() = mFilterUDID == context.getString(R.string.removed_device)

    /**
     * Empty for the "all" and removed-device choices, otherwise the filter string itself.
     */
    private val checkDeviceName: String
        get() = when (mFilterUDID) {
            context.getString(R.string.all),
            context.getString(R.string.removed_device) -> ""
            else -> mFilterUDID
        }

    init {
        // Sets the page size before any search runs.
        vsaasEventUseCase.setDefaultEventCount(DEFAULT_EVENT_COUNT)
    }

    fun getShowList() = showList

    /**
     * Keeps the stored startTime and moves endTime to now; unlike the ranged overload, it defaults
     * to LastDay sorting.
     */
    fun searchEvent(sorting: VsaasEventUseCase.EventListSorting = VsaasEventUseCase.EventListSorting.LastDay) {
        endTime = System.currentTimeMillis()
        searchEvent(startTime, endTime, sorting)
    }

    fun searchEvent(
        startTime: Long,
        endTime: Long,
        sorting: VsaasEventUseCase.EventListSorting = VsaasEventUseCase.EventListSorting.FirstDay,
    ) {

        // Filter values are read when the request is built, not when it is subscribed.
        val isArchieve = checkIsArchieve
        val filterDevice = checkDeviceName
        vsaasEventUseCase.getEventListFirst(
            startTime,
            endTime,
            isArchieve,
            filterDevice,
            sorting
        ).mainSchedulers()
            .doOnSubscribe {
                // Runs at subscription, before results arrive, so the old list is cleared and the
                // new range stored even if the request then fails.
                mMoreStartTime = startTime
                mMoreEndTime = endTime
                this.startTime = startTime
                this.endTime = endTime
                showList.clear()
                _onSearching.postValue(true)
            }
            .doFinally {
                // Runs after success or error, so the loading flag drops and the list redraws
                // either way; after an error it redraws the emptied list.
                _onSearching.postValue(false)
                _onDataSetChanged.postValue(Unit)
            }
            .subscribe({
                // Success posts the same signal a next page uses.
                filterEvent(mFilterUDID)
                _onGetMoreEventSuccess.postValue(System.currentTimeMillis())
            }, {
                Timber.tag("VSaaS").w(it)
                _onGetEventListFailed.postValue(System.currentTimeMillis())
            })
            .apply { disposable.add(this) }
    }

    /**
     * Does not clear the list first; it reuses the filter left by the last search or initData.
     */
    fun searchMoreEvent() {
        vsaasEventUseCase.getEventListNext().mainSchedulers()
            .subscribe({
                // The use case's cached list holds only the page just fetched, so it is appended to
                // the shown list.
                filterEvent(mFilterUDID)
                _onGetMoreEventSuccess.postValue(System.currentTimeMillis())
                _onDataSetChanged.postValue(Unit)
            }, {
                Timber.tag("VSaaS").w(it)
                // On error the list is emptied and redrawn before the failure is posted.
                showList.clear()
                _onDataSetChanged.postValue(Unit)
                _onGetMoreEventFailed.postValue(System.currentTimeMillis())
            })
            .apply { disposable.add(this) }
    }

    /**
     * Keeps at most DEFAULT_EVENT_COUNT events from the start of the list.
     *
     * @return the limited ArrayList<VsaasEventInfo>
     */
    private fun sortEvent(events: ArrayList<VsaasEventInfo>): ArrayList<VsaasEventInfo> {
        // Example: 20 events keep indices 0 to 13; 10 events come back as the same list object.
        if (events.size <= DEFAULT_EVENT_COUNT) return events
        return ArrayList<VsaasEventInfo>().apply {
            for (i in 0 until DEFAULT_EVENT_COUNT) {
                add(events[i])
            }
        }
    }

    /**
     * Example: three events where the first two share a day give section, plain, section; plain
     * events get an empty date.
     */
    private fun addEventSection(arrayList: ArrayList<VsaasEventInfo>) {
        var lastDate = ""
        arrayList.forEach {
            // Only adjacent events are compared, so list order decides grouping.
            val date = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(it.timestamp)
            val dateString = if (lastDate != date) {
                it.isSection = true
                lastDate = date
                date
            } else {
                it.isSection = false
                ""
            }
            it.sectionDate = dateString
        }
    }

    private fun resetEventList() {
        // Recomputes sections over the whole list, so an appended page that continues the last
        // shown day gets no new header.
        addEventSection(showList)
        _onDataSetChanged.postValue(Unit)
    }

    fun filterEvent(udid: String) {
        mFilterUDID = udid
        var eventList =
            sortEvent(vsaasEventUseCase.contractDeviceEventList)
        when (udid) {
            // The choices are matched against localized strings, so the filter must come from the
            // same resources.
            context.getString(R.string.all) -> showList.addAll(eventList)
            context.getString(R.string.removed_device) -> eventList.forEach {
                if (it.isArchive) showList.add(
                    it
                )
            }
            else -> eventList.forEach { if (it.udid == udid) showList.add(it) }
        }
        resetEventList()
    }

    fun getEventThumbnail(device: String, timestamp: Long) {
        // Posts the timestamp as text, paired with the post time; failures only reach
        // ThumbnailFailureLogger.
        vsaasEventUseCase.downloadEventThumbnail(device, timestamp).mainSchedulers()
            .subscribe(
                {
                    _onThumbnailChanged.postValue(Pair(timestamp.toString(), System.currentTimeMillis()))
                }, ThumbnailFailureLogger
            ).apply { disposable.add(this) }
    }

    fun initData() {
        mFilterUDID = context.getString(R.string.all)
        searchEvent()
    }

    companion object {
        /**
         * Page size given to the use case and the cap on events copied per filter pass.
         */
        private const val DEFAULT_EVENT_COUNT = 14
        const val DEFAULT_SORT_EVENT = true
        private const val DEFAULT_EVENT_TIME = 172_800_000 // two days
    }
}
