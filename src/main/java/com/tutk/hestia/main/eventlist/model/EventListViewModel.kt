/*
 * Backs the event list screen. It reads the device from the intent, waits for the stream
 * connection, and queries events from the device either page by page or as one time-range request.
 * Results are collected in eventList and then published through showList as sorted copies with
 * date sections. Playback of a selected row is driven by pushing ControlType values into
 * playerControlStatus, and lastControlStatus answers the isEvent queries. Player progress comes
 * back through updateSeekProgress and cacheLastProgress. Positions from the UI include
 * advertisement slots and are mapped with AdvertisementAdapter.getNonAdListPosition before
 * indexing showList.
 */
package com.tutk.hestia.main.eventlist.model

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hestia.advertisement.AdvertisementAdapter
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceType
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.eventlist.EventListActivity
import com.tutk.hestia.main.eventlist.EventListActivity.ControlType
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.nebula.protocol.functoins.NebulaQueryEventList
import com.tutk.hestia.utils.mainSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import timber.log.Timber
import java.util.Comparator

//events ascending comparator
val ASCENDING_COMPARATOR: Comparator<EventInfo> = Comparator { first, second -> (first.eventTimestamp - second.eventTimestamp).toInt() }
//events descending comparator
val DESCENDING_COMPARATOR: Comparator<EventInfo> = Comparator { first, second -> (second.eventTimestamp - first.eventTimestamp).toInt() }

/**
 * Marks that no channel id is set, so requests carry an empty channel list.
 */
private const val SPECIFY_CHANNEL_UNNECESSARY = -1

/**
 * The injected snapshot use case is only used by captureEventSnapshot.
 */
class EventListViewModel @Inject constructor(
    private val eventSnapshotUseCase: EventSnapshotUseCase
) : BaseViewModel() {

    /**
     * Null until parseIntent finds the device_uid extra. retryQueryEvents (when disconnected),
     * disconnectDevice and connectionStateChanged assert it non-null, so they must run after
     * start.
     */
    private var udid: UDID? = null
    /**
     * Copied from the device manager's specifyChannelId and kept at -1 when the device or value is
     * missing.
     */
    private var specifyDeviceChannelId: Int = SPECIFY_CHANNEL_UNNECESSARY
    /**
     * True only for DoorbellCam devices, which makes startPlayEvent request the FISH_EYE video
     * type.
     */
    private var isFishEye = false

    // Player control
    private var lastControlStatus: ControlType = ControlType.Stop
    /**
     * A PublishSubject keeps no history, so values emitted before bindPlayerControlStatus is
     * subscribed are lost. lastControlStatus also changes only after a subscriber has received a
     * value.
     */
    private val playerControlStatus = PublishSubject.create<ControlType>()
    /**
     * Adapter position of the selected row, including advertisement slots; -1 means nothing is
     * selected.
     */
    private var selectPosition = -1
    /**
     * Duration of the playing event in milliseconds, for example 15 seconds gives 15000.
     * updateSeekProgress divides it back to seconds to detect the end.
     */
    private var eventMaxDuration = 0

    // Pagination
    private val eventList = ArrayList<EventInfo>()
    /**
     * Remembered so that the re-query triggered by a reconnect keeps the order the user last
     * chose.
     */
    private var lastOrderAscending = false
    /**
     * Cleared when a response is empty, has fewer than 10 results, or contains an out-of-range or
     * duplicate event. queryNextEventListPage stops once it is false.
     */
    private var isHasLoadMore = true
    /**
     * Allows only one paged request at a time. It is set by compareAndSet in
     * sendQueryEventListWithNumber and reset in both of its subscriber callbacks.
     */
    private val isGettingNextPage = AtomicBoolean(false)

    // Other
    private val _onEventListLoading = MutableLiveData<Boolean>()
    val onEventListLoading: LiveData<Boolean> = _onEventListLoading
    private val _layoutConfigs = MutableLiveData<LayoutConfig>()
    val layoutConfigs: LiveData<LayoutConfig> = _layoutConfigs
    private val _deviceName = MutableLiveData<String>()
    val deviceName: LiveData<String> = _deviceName
    /**
     * parseIntent assigns this with setValue, so queryEvent sees the paging choice immediately.
     * That also means parseIntent must run on the main thread.
     */
    private val _isSetupWithPaging = MutableLiveData(false)
    val isSetupWithPaging: LiveData<Boolean> = _isSetupWithPaging

    /**
     * Reflects the last delivered layout value, so this is false until the first changeOrientation
     * post arrives.
     */
    fun isLandscape(): Boolean {
        return layoutConfigs.value is LayoutConfig.Landscape
    }

    /**
     * addNewPageToShowingList and doSortEvent modify the list held here in place.
     * updateWholeShowingList posts a fresh list instead.
     */
    private val _showList = MutableLiveData<ArrayList<EventInfo>>()
    val showList: LiveData<out List<EventInfo>> = _showList

    // notify item changes
    private val _onNotifyRangeEventsChange = MutableLiveData<Pair<Int, Int>>()
    /**
     * Pair of (index of the first appended row, number of appended rows) when a page is added to
     * an already shown list.
     */
    val onNotifyRangeEventsChange: LiveData<Pair<Int, Int>> = _onNotifyRangeEventsChange

    /**
     * Emits adapter positions, including ads, whose rows must be redrawn. Delivery happens on the
     * main thread.
     */
    private val _onNotifyItemChange = PublishSubject.create<Int>()
    val onNotifyItemChange: Observable<Int> = _onNotifyItemChange.observeOn(AndroidSchedulers.mainThread())

    // connection control
    private val _isConnectionAlive = MutableLiveData<Boolean>()
    /**
     * False after a failed query or connect state 11. After a successful query it holds the result
     * of isStreamProtocolConnected.
     */
    val isConnectionAlive: LiveData<Boolean> = _isConnectionAlive

    // playback event list
    private val _playingPosition = MutableLiveData<Int>()
    val playingPosition: LiveData<Int> = _playingPosition
    /**
     * Pair of the device name and the event start time formatted with hour12Formatter.
     */
    private val _playingTitleInfo = MutableLiveData<Pair<String, String>>()
    val playingTitleInfo: LiveData<Pair<String, String>> = _playingTitleInfo
    /**
     * Set true when playback starts loading. The doFinally of both query streams posts false.
     */
    private val _onLoadPlayEvent = MutableLiveData<Boolean>()
    val onLoadPlayEvent: LiveData<Boolean> = _onLoadPlayEvent

    // control seeking
    private var isForward = true
    /**
     * Last progress stored by cacheLastProgress, in the same unit as the second argument of
     * updateSeekProgress.
     */
    private var lastProgress: Long = 0L
    /**
     * Start and end of the current query range in epoch milliseconds. Only setPinOfTime writes
     * them.
     */
    var pinOfTimeRangeStart = 0L
        private set
    var pinOfTimeRangeEnd = 0L
        private set
    /**
     * True from startSeeking until the first progress update that updateSeekProgress accepts.
     */
    private var isSeeking = AtomicBoolean(false)
    /**
     * Counts consecutive progress updates that report a zero duration, and wraps back to 0 after
     * reaching 25.
     */
    private var emptyCount = 0

    /**
     * Pair of (reached the end of the event, current second).
     */
    private val _currentPlayPositionInfo = PublishSubject.create<Pair<Boolean, Int>>()
    /**
     * doOnNext sits before observeOn, so endPlaySelectedEvent runs on the emitting thread, once
     * for each subscriber.
     */
    val currentPlayPositionInfo: Observable<Pair<Boolean, Int>> = _currentPlayPositionInfo
        .doOnNext {
            if (it.first) {
                endPlaySelectedEvent()
            }
        }
        .observeOn(AndroidSchedulers.mainThread())

    private val _onSeekComplete = MutableLiveData<Unit>()
    val onSeekComplete: LiveData<Unit> = _onSeekComplete

    /**
     * Only saveConstraintSets initializes these. changeOrientation checks isInitialized and falls
     * back to an empty ConstraintSet.
     */
    private lateinit var constraintSetP: ConstraintSet
    private lateinit var constraintSetL: ConstraintSet

    /**
     * The start time is in seconds. Spreading an empty intArrayOf sends no channel; otherwise the
     * single specified channel is sent.
     */
    private fun getPlaybacksWithPagingRequest(startTimeForDescending: Int, sorting: String): PlaybackEventListRequest {
        return if (specifyDeviceChannelId == SPECIFY_CHANNEL_UNNECESSARY) {
            PlaybackEventListRequest(startTimeForDescending, sorting, *intArrayOf())
        } else {
            PlaybackEventListRequest(startTimeForDescending, sorting, specifyDeviceChannelId)
        }
    }

    /**
     * Kept so that sendQueryEventList does nothing while an earlier range query is still running.
     */
    private var queryEventDisposable: Disposable? = null

    /**
     * Used for logging only: a 12-hour clock with an AM/PM marker in the default locale.
     */
    private fun parseTimeForSecond(time: Long): String {
        return SimpleDateFormat("yyyy / MM / dd hh : mm : ss a", Locale.getDefault())
            .format(Date(time))
    }

    /**
     * parseIntent must come first, because the connection observer attaches only when udid and its
     * device manager are found.
     */
    fun start(intent: Intent, lifecycleOwner: LifecycleOwner) {
        parseIntent(intent)
        observerIotcConnectState(lifecycleOwner)
    }

    /**
     * Every connect-state emission that finds the stream protocol connected starts a fresh
     * queryEvent, so a reconnect reloads the list from its first page.
     */
    private fun observerIotcConnectState(lifecycleOwner: LifecycleOwner) {
        udid?.run {
            DeviceUtils.getDeviceManager(this)?.let { deviceManager ->
                // observe event list when iotc connected
                deviceManager.connection.iotcConnectState.observe(lifecycleOwner) {
                    // Re-checked on each emission because udid is a mutable field read inside the
                    // observer.
                    if (udid == null) return@observe
                    if (DeviceManager.isDeviceStreamProtocolConnected(udid!!)) {
                        // IOTC connection established, start event querying
                        queryEvent(lastOrderAscending)
                    } else if (it == 11) {
                        // Only state 11 is reported as a lost connection; other non-connected
                        // states are ignored.
                        Timber.tag("DevicePlayback").i("IOTC connect failed($it)")
                        _isConnectionAlive.postValue(false)
                    }
                }
            }
        }
    }

    private fun parseIntent(intent: Intent) {
        // Without extras every field keeps its previous value and no device is bound.
        val extras = intent.extras ?: return
        udid = when {
            // On API 33 and later the typed getParcelable overload is used; older releases fall
            // back to the deprecated untyped call.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                extras.getParcelable("device_uid", UDID::class.java)
            }

            else -> {
                @Suppress("DEPRECATION")
                extras.getParcelable("device_uid")
            }
        }

        specifyDeviceChannelId = udid?.let {
            DeviceUtils.getDeviceManager(it)?.specifyChannelId
        } ?: SPECIFY_CHANNEL_UNNECESSARY
        // Without a device the name, fish-eye flag and paging mode are left unset.
        if (udid == null) return

        DeviceUtils.getDeviceManager(udid!!)?.let {
            // The device type is stored as a string, so it is compared with the enum's toString.
            isFishEye = it.deviceType == DeviceType.DoorbellCam.toString()
            _deviceName.postValue(it.displayName ?: "")
            // Paged queries are used only when the device reports support for
            // queryEventListByNumber.
            _isSetupWithPaging.value = it.isSupportFunction("queryEventListByNumber");
        }
    }

    /**
     * The portrait set is cloned from the live view and the landscape set from the
     * activity_event_list_l layout. Call this before changeOrientation so the saved sets are used.
     */
    fun saveConstraintSets(context: Context, currentView: ConstraintLayout) {
        constraintSetP = ConstraintSet()
        constraintSetL = ConstraintSet()

        constraintSetP.clone(currentView)
        constraintSetL.clone(context, R.layout.activity_event_list_l)
    }

    /**
     * Query events from the device
     * @param isAscending Event display order
     * @param startTime The start time of the requested events, in milliseconds.
     * @param endTime The end time of the requested events, in milliseconds.
     */
    fun queryEvent(isAscending: Boolean, startTime: Long? = null, endTime: Long? = null) {

        // Stored so that reconnect-driven re-queries reuse this order.
        lastOrderAscending = isAscending
        _onEventListLoading.postValue(true)

        // The old eventList is dropped and paging re-enabled before sending. showList keeps its
        // old content until the new result is posted.
        clearPreviousEventResults()

        // Passing both bounds replaces the range; otherwise the previous range is reused, or the
        // last 24 hours when no valid range exists.
        setPinOfTime(startTime, endTime)
        Timber.tag("DevicePlayback").i(
            "queryEvent: ${parseTimeForSecond(pinOfTimeRangeStart)}  ~ ${
                parseTimeForSecond(
                    pinOfTimeRangeEnd
                )
            }"
        )
        // Paged mode starts from the range start for ascending order and from the range end for
        // descending order, in seconds. For example, a range ending at 1,700,086,400,000 ms
        // queried descending starts at 1,700,086,400.
        if (isSetupWithPaging.value == true) {
            sendQueryEventListWithNumber(
                startTimeForDescending = (if (isAscending) (pinOfTimeRangeStart / 1000) else (pinOfTimeRangeEnd / 1000)).toInt(),
                sorting = if (isAscending) "ascending" else "descending"
            )
        } else {
            // Range mode passes milliseconds; sendQueryEventList converts them to seconds.
            sendQueryEventList(pinOfTimeRangeStart, pinOfTimeRangeEnd, isAscending)
        }
    }

    /**
     * 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an Int before it is subtracted from the
     * Long.
     */
    fun queryLatest24hrEvent(isAscending: Boolean) {
        val now = System.currentTimeMillis()
        val startTimesstamp = now - 24 * 60 * 60 * 1000
        queryEvent(isAscending, startTimesstamp, now)
    }

    /**
     * When disconnected, this only reconnects. The connect-state observer from start then runs the
     * query, and a failed connect posts isConnectionAlive false.
     */
    fun retryQueryEvents(isAscending: Boolean) {
        if (!DeviceManager.isDeviceStreamProtocolConnected(udid ?: UDID(""))) {
            // Asserts that both udid and its device manager exist on this branch.
            val deviceManager = DeviceUtils.getDeviceManager(udid!!)!!
            _onEventListLoading.postValue(true)
            disposable.add(
                deviceManager.connection.connectDevice()
                    .mainSchedulers()
                    .subscribe({}, {
                        _isConnectionAlive.postValue(false)
                    })
            )
        } else {
            queryEvent(isAscending)
        }
    }

    /**
     * The next page starts at the timestamp, in seconds, of the last event already collected.
     */
    fun queryNextEventListPage(isAscending: Boolean) {
        // disable getting next page
        if ((!isHasLoadMore) || isGettingNextPage.get() || eventList.isEmpty()) return

        _onEventListLoading.postValue(true)
        sendQueryEventListWithNumber(
            eventList[eventList.size - 1].eventTimestamp.toInt(),
            sorting = if (isAscending) "ascending" else "descending"
        )
    }

    private fun clearPreviousEventResults() {
        // clear previous events data, prepare for next request
        eventList.clear()
        // Each new query may page again until a response ends the paging.
        isHasLoadMore = true
    }

    /**
     * An explicit pair always wins. If either argument is null, the stored range is kept unless
     * one bound is 0 or the end lies before the start, in which case it becomes the last 24 hours.
     */
    private fun setPinOfTime(startTime: Long? = null, endTime: Long? = null) {
        if (startTime != null && endTime != null) {
            pinOfTimeRangeStart = startTime
            pinOfTimeRangeEnd = endTime
        } else if (pinOfTimeRangeEnd == 0L || pinOfTimeRangeStart == 0L || pinOfTimeRangeEnd < pinOfTimeRangeStart) {

            // get the current time as a 13-digit timestamp
            val now = System.currentTimeMillis()

            // calculate the timestamp for 24 hours ago
            val twentyFourHoursAgo = now - 24 * 60 * 60 * 1000

            pinOfTimeRangeStart = twentyFourHoursAgo
            pinOfTimeRangeEnd = now
        }
    }

    /**
     * Returns early when there is no udid, no device manager, or a page request already in flight.
     */
    private fun sendQueryEventListWithNumber(startTimeForDescending: Int, sorting: String) {
        if (udid == null) return

        val deviceManager = DeviceUtils.getDeviceManager(udid!!)
        deviceManager?.run {
            // skip when a page request is already running
            if (!isGettingNextPage.compareAndSet(false, true)) return

            disposable.add(
                Single.create<PlaybackEventListRequest> {
                    it.onSuccess(
                        getPlaybacksWithPagingRequest(
                            startTimeForDescending,
                            sorting
                        )
                    )
                }
                    .flatMap {
                        // The paged request is cast to CommandRequest to go through the same JSON
                        // command path.
                        connection.sendJsonCommand(it as CommandRequest)
                    }
                    .map { response ->
                        // event response
                        val contentObject = if (response.content == null) {
                            "{}"
                        } else {
                            // The response content is re-serialized to a JSON string for Gson;
                            // null content is passed on as an empty object.
                            Json.encodeToString(JsonElement.serializer(), response.content!!)
                        }
                        contentObject
                    }
                    .map {
                        // -1 means eventList was empty before this page, so the whole show list is
                        // replaced. Otherwise the value is the index where the new events start.
                        // For example, 10 stored events plus 8 parsed gives Pair(10, false) and
                        // subList(10, 18).
                        val previousPosition = if (eventList.isEmpty()) -1 else eventList.size
                        parsingEventListResult(it)
                        Pair(previousPosition, previousPosition <= -1)
                    }
                    .subscribeOn(Schedulers.io())
                    .doFinally {
                        // Clears the play-loading flag whether the query succeeds or fails.
                        _onLoadPlayEvent.postValue(false)
                    }
                    .subscribe(
                        { (startPosition: Int, isNeedClearAll: Boolean) ->
                            val addNewEvents: List<EventInfo> =
                                if (isNeedClearAll) {
                                    // For a first page, everything collected becomes the new show
                                    // list.
                                    eventList
                                } else {
                                    // Only the events appended by this page are passed on, as a
                                    // view of eventList.
                                    eventList.subList(startPosition, eventList.size)
                                }
                            transformEventAndNotifyChange(
                                addNewEvents,
                                isNeedClearAll,
                                sorting == "ascending"
                            )
                            // The connection state is re-checked after every successful page,
                            // which updates isConnectionAlive.
                            checkDeviceConnection()
                            // Released only after the page has been merged, so the next page
                            // cannot start from a half-updated list.
                            isGettingNextPage.set(false)
                        },
                        { error ->
                            Timber.tag("DevicePlayback")
                                .w("sendQueryEventListWithNumber failed: ${error.message}")
                            // Any failure in building, sending or parsing marks the connection as
                            // not alive.
                            _isConnectionAlive.postValue(false)
                            isGettingNextPage.set(false)
                        }
                    )
            )
        }
    }

    /**
     * A one-shot range query whose result always replaces the whole show list. It does not touch
     * isGettingNextPage.
     */
    private fun sendQueryEventList(start_time: Long, end_time: Long, isAscending: Boolean) {
        queryEventDisposable?.let {
            // A query that is still running blocks a new one, even when the new one has a
            // different order or range.
            if (!it.isDisposed) return
        }
        if (udid == null) return

        val deviceManager = DeviceUtils.getDeviceManager(udid!!) ?: return

        // The device expects the bounds in seconds, with all event types and no further filter.
        val nebulaQueryEventListRequest = NebulaQueryEventList.getRequestData(
            start_time / 1000,
            end_time / 1000,
            NebulaQueryEventList.EventType.All,
            null
        )
        queryEventDisposable = deviceManager.connection
            .sendJsonCommand(nebulaQueryEventListRequest)
            .map {
                val contentObject = if (it.content == null) {
                    "{}"
                } else {
                    Json.encodeToString(JsonElement.serializer(), it.content!!)
                }
                // Parsing appends to eventList on the io thread before the subscriber runs.
                parsingEventListResult(contentObject)
            }
            .subscribeOn(Schedulers.io())
            .doFinally {
                _onLoadPlayEvent.postValue(false)
            }
            .subscribe({
                // eventList was cleared by queryEvent, so it holds only this response's events
                // here.
                transformEventAndNotifyChange(
                    eventList,
                    true,
                    isAscending
                )
                checkDeviceConnection()
            }, {
                Timber.tag("DevicePlayback")
                    .w("sendQueryEventList failed: ${it.message}")
                _isConnectionAlive.postValue(false)
            })
            .also {
                // add to CompositeDisposable
                disposable.add(it)
            }
    }

    /**
     * Parses the response with Gson and appends the accepted events to eventList. Any
     * NullPointerException inside, including the one thrown for empty results, only clears
     * isHasLoadMore, so events added before it stay.
     */
    private fun parsingEventListResult(contentObject: String) {
        try {
            val gson = Gson()
            val response = gson.fromJson(contentObject, PlaybackEventListResponse::class.java)
            // No results ends paging through the catch below.
            if (response.results.isNullOrEmpty()) {
                throw NullPointerException("events is null or empty!")
            } else if (response.results.size < 10) {
                isHasLoadMore = false
            }

            response.results.forEach {
                // return@forEach skips only this item and continues with the next.
                if (isInvalidEvent(it)) {
                    return@forEach
                }

                val eventInfo: EventInfo = it.toEventInfo()

                // An event outside the requested range, or equal in time to the last stored one,
                // is not stored and ends paging. The loop still checks the remaining items.
                if (isEventDuringRequestTime(eventInfo) && !isDuplicateWithLastEvent(eventInfo)) {
                    eventList.add(eventInfo)
                } else {
                    // Event out of request time or duplicated
                    isHasLoadMore = false
                    return@forEach
                }
            }
        } catch (e: NullPointerException) {
            isHasLoadMore = false
        }
    }

    // event without timestamp and file name
    private fun isInvalidEvent(item: PlaybackEventListResponse.Result): Boolean {
        // An item is skipped only when both the timestamp and the file name are missing.
        return item.timestamp == null && item.fileName == ""
    }

    private fun isEventDuringRequestTime(eventInfo: EventInfo): Boolean {
        // Both bounds are inclusive and in seconds. For example, an end of 1,700,000,000,999 ms
        // allows events up to 1,700,000,000.
        return eventInfo.eventTimestamp <= (pinOfTimeRangeEnd / 1000) && eventInfo.eventTimestamp >= (pinOfTimeRangeStart / 1000)
    }

    private fun isDuplicateWithLastEvent(eventInfo: EventInfo): Boolean {
        // Only the most recently stored event is compared, not the whole list.
        return (eventList.isNotEmpty() && eventList[eventList.size - 1].eventTimestamp == eventInfo.eventTimestamp)
    }

    /**
     * A full replacement re-sorts the list; an appended page keeps the order it arrived in.
     */
    private fun transformEventAndNotifyChange(
        newAdditionEvents: List<EventInfo>,
        isNeedClearAll: Boolean,
        isAscending: Boolean
    ) {
        if (isNeedClearAll) {
            updateWholeShowingList(newAdditionEvents, isAscending)
        } else {
            addNewPageToShowingList(newAdditionEvents)
        }
    }

    private fun updateWholeShowingList(addEventList: List<EventInfo>, isAscending: Boolean) {
        // A new list object is built rather than mutating the one observers already hold, so
        // observers see the new contents once the post is delivered.
        val newList: ArrayList<EventInfo> = ArrayList()
        newList.clear()
        newList.addAll(addEventList)

        // Sorting must come before addEventSection, which relies on events of one day being
        // adjacent.
        sortingShowList(newList, isAscending)

        addEventSection(newList)

        // notify whole list change
        _showList.postValue(newList)
    }

    /**
     * Appends to the list object already held by showList, without sorting, and recomputes section
     * headers over the whole list.
     */
    private fun addNewPageToShowingList(addEventList: List<EventInfo>) {
        val newList: ArrayList<EventInfo> = _showList.value ?: ArrayList()
        val previousSize = newList.size
        newList.addAll(addEventList)
        addEventSection(newList)

        // When rows already exist, only the range is posted and the list object itself is not
        // reposted. An empty show list or an empty page posts the full list instead.
        if (previousSize > 0 && addEventList.isNotEmpty()) {
            _onNotifyRangeEventsChange.postValue(Pair(previousSize, addEventList.size))
        } else {
            _showList.postValue(newList)
        }
    }

    /**
     * In paged mode only part of the events is loaded, so a new order triggers a fresh device
     * query. Otherwise the loaded list is sorted in place and posted again.
     */
    fun doSortEvent(isAscending: Boolean) {
        if (isSetupWithPaging.value == true) {
            retryQueryEvents(isAscending)
        } else {
            val target = _showList.value ?: return

            // sort event
            sortingShowList(target, isAscending)

            // refresh ui
            addEventSection(target)

            _showList.postValue(target)
        }
    }

    /**
     * Collections.sort needs a mutable list; every caller passes an ArrayList.
     */
    private fun sortingShowList(targetList: List<EventInfo>, isAscending: Boolean) {
        Collections.sort(
            targetList, if (isAscending) ASCENDING_COMPARATOR else DESCENDING_COMPARATOR
        )
    }

    /**
     * Marks the first event of each run of equal dateFormatter output as a header and stores that
     * date text. For example, two events on one day followed by one on the next day make the first
     * and third rows headers. Every other row has its header flags cleared.
     */
    private fun addEventSection(arrayList: ArrayList<EventInfo>) {
        var section = ""
        arrayList.forEach {
            val formattedDate = EventListActivity.dateFormatter.format(it.startMillisecond)
            if (section != formattedDate) {
                section = EventListActivity.dateFormatter.format(it.startMillisecond)
                it.isSection = true
                it.sectionData = section
            } else {
                it.isSection = false
                it.sectionData = ""
            }
        }
    }

    private fun checkDeviceConnection() {
        if (udid == null) return
        DeviceUtils.getDeviceManager(udid!!)?.let {
            // Posts the manager's current stream-protocol state; a missing manager posts nothing.
            _isConnectionAlive.postValue(it.isStreamProtocolConnected())
        }
    }

    /**
     * Falls back to an empty ConstraintSet when saveConstraintSets has not run yet.
     */
    fun changeOrientation(newConfig: Configuration) {
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        _layoutConfigs.postValue(
            if (isLandscape) {
                LayoutConfig.Landscape(if (this::constraintSetL.isInitialized) constraintSetL else ConstraintSet())
            } else {
                LayoutConfig.Portrait(if (this::constraintSetP.isInitialized) constraintSetP else ConstraintSet())
            }
        )
    }

    fun getLastControlStatus(): ControlType {
        return lastControlStatus
    }

    /**
     * Each call builds a new chain. lastControlStatus is written after every subscriber receives a
     * value, and on the emitting thread.
     */
    fun bindPlayerControlStatus(): Observable<ControlType> {
        return playerControlStatus.doAfterNext {
            lastControlStatus = it
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * True as soon as a Start was delivered, before any Play or Pause.
     */
    fun isEventPlayed(): Boolean {
        return lastControlStatus is ControlType.Start
    }

    /**
     * Counts both an explicit Play and a freshly started event as playing.
     */
    fun isEventPlaying(): Boolean {
        return lastControlStatus is ControlType.Play || isEventPlayed()
    }

    private fun isEventPlayingPause(): Boolean {
        return lastControlStatus is ControlType.Pause
    }

    private fun isEventPlayingEnd(): Boolean {
        return lastControlStatus is ControlType.End
    }

    private fun isAnyEventSelected(): Boolean {
        return selectPosition != -1
    }

    /**
     * Requires both a matching position and a last status of Start or Play.
     */
    fun isEventSelected(position: Int): Boolean {
        return selectPosition == position && (isEventPlayed() || isEventPlaying())
    }

    /**
     * The adapter position is mapped past advertisement slots first. The mapped index must then
     * lie in the range from 0 up to, but not including, wholeListCount.
     */
    private fun isValidPosition(specifyPosition: Int, wholeListCount: Int): Boolean {
        val position = AdvertisementAdapter.getNonAdListPosition(specifyPosition)
        return wholeListCount > 0 && position >= 0 && position < wholeListCount
    }

    /**
     * The previous selection is released, emitting Stop, before the new row is prepared.
     */
    fun playSelectedEvent(position: Int) {
        _onLoadPlayEvent.postValue(true)

        if (isAnyEventSelected()) {
            // The new position is passed only to get past the -1 check; the stored selection is
            // what gets released.
            releaseLastPlaySelectedEvent(position)
        }
        preparePlaySelectedEvent(position)
    }

    /**
     * The argument only gates the call, while the stored selectPosition is the row that gets
     * cleared and redrawn.
     */
    fun releaseLastPlaySelectedEvent(position: Int = selectPosition) {
        if (position == -1) return

        val tmpSelectPosition = selectPosition
        // Cleared before Stop is emitted, so preparePlaySelectedEvent sees no previous selection
        // and does not redraw the old row a second time.
        selectPosition = -1
        playerControlStatus.onNext(ControlType.Stop)
        if (isValidPosition(tmpSelectPosition, showList.value?.size ?: 0)) {
            _onNotifyItemChange.onNext(tmpSelectPosition)
        }
    }

    /**
     * selectPosition is kept, so playOrPauseEvent can restart the same event after End.
     */
    fun endPlaySelectedEvent() {
        // reset ui
        playerControlStatus.onNext(ControlType.End)
        if (isValidPosition(selectPosition, showList.value?.size ?: 0)) {
            _onNotifyItemChange.onNext(selectPosition)
        }
    }

    private fun preparePlaySelectedEvent(position: Int) {
        val wholeListData = showList.value
        val lastSelectPosition = selectPosition
        // An invalid position leaves selectPosition unchanged.
        if (!isValidPosition(position, wholeListData?.size ?: 0)) return
        selectPosition = position

        // reset last play ui info
        if (lastSelectPosition != selectPosition && isValidPosition(
                lastSelectPosition,
                wholeListData?.size ?: 0
            )
        ) {
            // Redraws the previously selected row so that its playing state is cleared.
            _onNotifyItemChange.onNext(lastSelectPosition)
        }

        val eventPosition = AdvertisementAdapter.getNonAdListPosition(position)
        // Indexes showList with the ad-free index, which isValidPosition has just checked.
        val playEvent = wholeListData!![eventPosition]

        Timber.tag("DevicePlayback")
            .d("Event play time:${playEvent.eventTimestamp}")

        _playingTitleInfo.postValue(
            Pair(
                deviceName.value ?: "",
                EventListActivity.hour12Formatter.format(playEvent.startMillisecond)
            )
        )
        // Starts playback of the event at the new selection.
        startPlayEvent(playEvent)
    }

    /**
     * Nothing happens without an event or a device manager. Start carries the manager, the event
     * and the video type to the player subscriber.
     */
    private fun startPlayEvent(eventInfo: EventInfo?) {
        if (eventInfo == null) return
        val deviceManager = DeviceUtils.getDeviceManager(udid ?: UDID(""))
        deviceManager?.run {
            _playingPosition.postValue(selectPosition)

            // Seconds to milliseconds, for example a 20-second event gives 20000.
            eventMaxDuration = (eventInfo.eventDuration.toInt() * 1000)
            playerControlStatus.onNext(
                ControlType.Start(
                    this,
                    eventInfo,
                    if (isFishEye) HowardPlayer.VideoType.FISH_EYE else HowardPlayer.VideoType.NORMAL
                )
            )
        }
    }

    /**
     * After End, the same selected event is started again from Start; otherwise the call goes to
     * resumeOrPauseEvent.
     */
    fun playOrPauseEvent(isPause: Boolean) {
        val position = selectPosition
        val wholeListData = showList.value
        if (!isValidPosition(position, wholeListData?.size ?: 0)) return

        if (isEventPlayingEnd()) {
            _onLoadPlayEvent.postValue(true)
            startPlayEvent(getCurrentSelectedEventInfo())
        } else {
            resumeOrPauseEvent(isPause)
        }
    }

    /**
     * Emits Play when turnOnPlay is true or the last status is Pause. Otherwise it emits Pause
     * when turnOnPlay is false or the last status is Start or Play. With null in any other state
     * it emits nothing.
     */
    fun resumeOrPauseEvent(turnOnPlay: Boolean?) {
        if ((turnOnPlay == true) || isEventPlayingPause()) {
            playerControlStatus.onNext(ControlType.Play)
        } else if ((turnOnPlay == false) || isEventPlaying()) {
            playerControlStatus.onNext(ControlType.Pause)
        }
    }

    /**
     * Returns null when the selection does not map into the current show list.
     */
    private fun getCurrentSelectedEventInfo(): EventInfo? {
        val position = selectPosition
        val wholeListData = showList.value
        if (!isValidPosition(position, wholeListData?.size ?: 0)) return null

        return wholeListData!![AdvertisementAdapter.getNonAdListPosition(selectPosition)]
    }

    /**
     * Drops progress reports that run against the direction of the last seek. After a backward
     * seek it switches back to forward once a report is no more than sleep ahead. For example,
     * with lastProgress 40 and sleep 1, second 42 gives diff 2 and is dropped, while second 40
     * gives diff 0, restores forward and is accepted.
     */
    fun updateSeekProgress(sleep: Int, second: Int, duration: Long) {

        val diff = second - lastProgress
        if (isForward) {
            if (second.toLong() < lastProgress) return
        } else {
            if (diff <= sleep) isForward = true
            if (second.toLong() > lastProgress) return
        }

        // Runs before the position is emitted, so onSeekComplete is posted on the first report
        // that is accepted.
        completeSeek()
        // The first value is true when the reported position equals eventMaxDuration in seconds.
        // The currentPlayPositionInfo stream then ends playback before switching to the main thread.
        _currentPlayPositionInfo.onNext(Pair(second == eventMaxDuration / 1000, second))

        // count consecutive updates without duration
        if (emptyCount == 25) emptyCount = 0

        // A zero duration counts as an empty report; any non-zero duration resets the count.
        if (duration == 0L) {
            emptyCount++
        } else {
            emptyCount = 0
        }
    }

    /**
     * Equal progress counts as backward. For example, 30 then 10 sets isForward false.
     */
    fun cacheLastProgress(progress: Int) {
        isForward = lastProgress < progress
        lastProgress = progress.toLong()
    }

    /**
     * Called between events so that the next event's first reports are not dropped as stale.
     */
    fun resetProgress() {
        isForward = true
        lastProgress = 0L
        emptyCount = 0
    }

    /**
     * Stores the target progress and direction before marking the seek as running.
     */
    fun startSeeking(progress: Int) {
        cacheLastProgress(progress)
        isSeeking.set(true)
    }

    private fun completeSeek() {
        // compareAndSet makes sure each seek posts completion only once.
        if (isSeeking.compareAndSet(true, false)) _onSeekComplete.postValue(Unit)
    }

    /**
     * Returns silently when the udid, bitmap, list or a valid selection is missing. Errors from
     * the save are ignored.
     */
    fun captureEventSnapshot(context: Context, bitmap: Bitmap?) {
        val curUid = udid ?: return
        bitmap ?: return
        val wholeList = showList.value ?: return
        val currentPosition = selectPosition
        // Mapped before the check, but only used after isValidPosition has passed.
        val previewPosition: Int = AdvertisementAdapter.getNonAdListPosition(currentPosition)
        if (!isValidPosition(currentPosition, wholeList.size)) return

        val event = wholeList[previewPosition]
        disposable.add(
            eventSnapshotUseCase.captureEventSnapshot(context, curUid, event, bitmap)
                .mainSchedulers()
                .subscribe({
                    // Redraws the selected row so that it can show the saved snapshot.
                    _onNotifyItemChange.onNext(currentPosition)
                }, {

                })
        )
    }

    /**
     * Fire-and-forget: the disconnect result is not observed.
     */
    fun disconnectDevice() {
        val deviceManager = DeviceUtils.getDeviceManager(udid!!) ?: return;
        val disconnectDisposable = deviceManager.connection.disconnectDevice()
            .subscribeOn(Schedulers.io())
            .subscribe();
        disposable.add(disconnectDisposable)
    }

    /**
     * Starts the connection's online check on the io scheduler, without observing its result.
     */
    fun connectionStateChanged() {
        val deviceManager = DeviceUtils.getDeviceManager(udid!!) ?: return;
        val addNetworkListenerDisposable =
            deviceManager.connection.checkDeviceOnline(1000L).subscribeOn(Schedulers.io())
                .subscribe();
        disposable.add(addNetworkListenerDisposable)
    }

    companion object {

        private const val TAG = "EventListViewModel"
    }
}
