/*
 * Buffers tracking events in memory, moves them into local storage and uploads them in batches to
 * a remote source. enqueue pushes onto a concurrent deque and raises the buffer and action
 * counters; saveEvents drains the deque into local storage for a set period. triggerCheckFlow
 * signals when enough actions pile up or a periodic ticker fires, and callers answer with
 * sendEvents or sendAllEvents, which share one mutex so a second call finding it held returns
 * without sending. savingAction is true around local writes and deletes, and loadEvents reads only
 * while it is false.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.core.id.IdentityDataSource
import com.tutk.tutkanalytics.event.TrackEventEntity
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentLinkedDeque
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.TickerMode
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

@Singleton
class TrackingRepository @Inject constructor(
    private val networkStateSubject: NetworkStateSubject,
    private val trackingScope: CoroutineScope,
    private var token: IdentityDataSource,
    internal val local: TrackingDataSource.Local,
    private var remote: TrackingDataSource.Remote,
) : TrackingDataSource {

    /**
     * Kept so that building a new ticker cancels the one before it.
     */
    private var currentTicker: ReceiveChannel<Unit>? = null

    var configuration = Configuration.Builder().build()
        private set

    private val bufferQueue = ConcurrentLinkedDeque<TrackEventEntity>()

    /**
     * Observable copy of the deque size, refreshed by syncBufferQuantity after each add or poll.
     */
    private val bufferQueueQuantity = MutableStateFlow(0)

    private fun syncBufferQuantity() {
        bufferQueueQuantity.value = bufferQueue.count()
    }

    override val bufferQuantityFlow = bufferQueueQuantity as StateFlow<Int>

    fun serviceConfigChanged(newToken: IdentityDataSource, newRemote: TrackingDataSource.Remote) {
        token = newToken
        remote = newRemote
    }

    override fun setConfiguration(builder: Configuration.Builder) {
        configuration = builder.build(configuration)
    }

    private val actionMutex = Mutex()

    private val actionCount = MutableStateFlow(0)

    private fun increaseActionCount() {
        actionCount.update { it + 1 }
    }

    private fun resetActionCount() {
        actionCount.value = 0
    }

    /**
     * Each access builds a new flow, shared eagerly in trackingScope. It seeds actionCount with
     * buffered plus stored events, then follows it, passing only values at or above
     * maxUploadEvent; with 3 buffered, 7 stored and a maximum of 10 it emits 10 at once.
     */
    internal val actionCountFlow: Flow<Int>
        get() = flow { emit(local.currentQuantity()) }
            .onEach { actionCount.value = bufferQueue.count() + it }
            .flatMapMerge { actionCount.asStateFlow() }
            .stateIn(trackingScope, SharingStarted.Eagerly, 0)
            .filter { it >= configuration.maxUploadEvent }

    /**
     * Merges threshold hits with ticker ticks, and debounce lets a signal through only after a
     * full upload period with no newer one.
     */
    override val triggerCheckFlow: Flow<Unit>
        get() = channelFlow {
            // Runs in its own coroutine so threshold signals are sent while consumeEach below
            // holds this block on the ticker.
            launch { actionCountFlow.collect { send(Unit) } }

            ticker()
                .consumeEach {
                    send(it)
                }
        }
            .debounce(configuration.uploadEventPeriodMillSecond)
            .onEach { Timber.d("trigger check") }

    /**
     * FIXED_DELAY waits the full period after each tick is taken, so ticks never bunch up behind a
     * slow consumer.
     */
    private fun ticker(): ReceiveChannel<Unit> {
        val ticker = ticker(
            configuration.uploadEventPeriodMillSecond,
            mode = TickerMode.FIXED_DELAY
        )

        currentTicker?.cancel()
        currentTicker = ticker

        return ticker
    }

    private val savingAction = MutableStateFlow(false)

    override val savingStateFlow = savingAction as StateFlow<Boolean>

    override fun bindNetworkStateChanged(): Disposable = networkStateSubject
        .subscribeChanges()
        .subscribe(
            { Timber.d("network state: $it") },
            { Timber.e(it) }
        )

    /**
     * Buffer quantity is synced before the action count, so both reflect the new event.
     */
    override fun enqueue(newEvent: TrackEventEntity) {
        Timber.d("add $newEvent")
        bufferQueue.add(newEvent)
        syncBufferQuantity()
        increaseActionCount()
    }

    /**
     * Drains the deque every 100 ms until saveEventPeriodMillSecond passes or the coroutine stops;
     * a 1000 ms period gives about ten passes.
     */
    override suspend fun saveEvents() {
        val start = System.currentTimeMillis()

        savingAction.value = true
        while (passingTime(start) < configuration.saveEventPeriodMillSecond && coroutineContext.isActive) {
            pollAllEvents()
            delay(100)
        }
        savingAction.value = false
    }

    private fun passingTime(currentTime: Long) = System.currentTimeMillis() - currentTime

    private suspend fun pollAllEvents() {
        if (bufferQueue.isEmpty()) return

        do {
            // Another caller may empty the deque between the check and poll, so a null ends the
            // loop.
            val event = bufferQueue.poll() ?: break
            Timber.d("poll out $event")

            local.save(event)
            syncBufferQuantity()
        } while (bufferQueue.isNotEmpty())
    }

    override suspend fun sendEvents() {
        // An upload in progress makes this call return at once instead of queuing behind it.
        if (actionMutex.isLocked) return
        actionMutex.withLock {
            // Restarts the threshold count so actionCountFlow does not fire again for events
            // already being sent.
            resetActionCount()

            // For each positive stored quantity, fetches up to maxUploadEvent events and sends
            // them; takeWhile ends the loop once the quantity reads zero. An invalid token, an
            // empty fetch or a send that fails after retries is caught and logged, ending the run.
            checkHavingMore()
                .flatMapMerge { fetchLatestEvent() }
                .flatMapMerge { sendEventPatch(it) }
                .catch { Timber.e(it) }
                .collect()
        }
    }

    /**
     * onStart throws before any quantity is read when the token is invalid.
     */
    private fun checkHavingMore(): Flow<Boolean> = local
        .quantity
        .onStart { if (!isValidAuth()) throw Throwable("token is invalid.") }
        .onEach { Timber.d("quantity: $it") }
        .takeWhile { it > 0 }
        .map { it > 0 }
        .onEach { Timber.d("having more: $it") }

    internal fun fetchLatestEvent(): Flow<List<TrackEventEntity>> = flow {
        val events = local.get(configuration.maxUploadEvent)
        // Throwing here lets the catch in sendEvents stop the pipeline.
        if (events.isEmpty()) throw Throwable("no event should be sent.")
        emit(events)
    }

    /**
     * retry(2) resubscribes up to twice, so three attempts in all; only a successful emission
     * deletes the sent events from local storage.
     */
    internal fun sendEventPatch(events: List<TrackEventEntity>) = remote
        .track(networkStateSubject.current, events)
        .retry(2) { Timber.e(it); true }
        .onEach {
            savingAction.value = true
            local.deleteAll(it)
            savingAction.value = false
        }

    /**
     * Sends one batch chosen by checkOutTime and deletes it only after the remote call completes.
     */
    override suspend fun sendAllEvents(checkOutTime: Long) {
        if (actionMutex.isLocked) return
        actionMutex.withLock {
            resetActionCount()

            // get bulk events
            val preEvents = local.get(checkOutTime)
            if (preEvents.isEmpty()) {
                Timber.d("no event should be sent.")
                return
            }

            // send events
            try {
                if (!isValidAuth()) {
                    Timber.d("token is invalid.")
                    return
                }
                // Any failure here is logged, and the events below are kept for a later send.
                remote.track(networkStateSubject.current, preEvents).collect()
            } catch (e: Throwable) {
                // send failures keep the events stored
                Timber.e(e)
                return
            }
            Timber.d("success to sendEvents, delete in DB.")
            // Raised around the delete so loadEvents does not read half-deleted data.
            savingAction.value = true
            local.deleteAll(preEvents)
            savingAction.value = false
        }
    }

    private fun isValidAuth() = token.isValidAuth

    /**
     * Reads up to maxUploadEvent events each time saving stops, and at once if no save is running,
     * since a StateFlow gives its current value first.
     */
    override fun loadEvents(): Flow<List<TrackEventEntity>> = savingStateFlow
        .filter { !it }
        .map { local.get(configuration.maxUploadEvent) }

    override fun deleteAllEvents() {
        // Returns before the delete finishes; the work runs on the IO dispatcher in trackingScope.
        trackingScope.launch(Dispatchers.IO) {
            local.deleteAll()
        }
    }

}
