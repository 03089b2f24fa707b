/*
 * Contract for the tracking repository: it queues new events, saves them through Local, sends them
 * through Remote with the network type, and exposes its state as flows. Remote and Local are the
 * two sides it delegates to.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.NetworkType
import com.tutk.tutkanalytics.event.TrackEventEntity

import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface TrackingDataSource {
    fun loadEvents(): Flow<List<TrackEventEntity>>
    fun enqueue(newEvent: TrackEventEntity)
    suspend fun saveEvents()
    suspend fun sendEvents()
    suspend fun sendAllEvents(checkOutTime: Long)
    fun setConfiguration(builder: Configuration.Builder)
    fun deleteAllEvents()
    val savingStateFlow: StateFlow<Boolean>
    val bufferQuantityFlow: StateFlow<Int>
    val triggerCheckFlow: Flow<Unit>

    fun bindNetworkStateChanged(): Disposable

    interface Remote {
        @Throws(Throwable::class)
        fun track(networkType: NetworkType, trackEventEntities: List<TrackEventEntity>): Flow<List<TrackEventEntity>>
    }

    interface Local {
        val quantity: Flow<Int>
        suspend fun save(event: TrackEventEntity)
        suspend fun get(limit: Int): List<TrackEventEntity>
        suspend fun get(beforeTimeStamp: Long): List<TrackEventEntity>
        suspend fun delete(event: TrackEventEntity)
        suspend fun deleteAll(events: List<TrackEventEntity>)
        /**
         * beforeTimeStamp defaults to null, so callers may omit it.
         */
        suspend fun deleteAll(beforeTimeStamp: Long? = null)
        suspend fun currentQuantity(): Int
    }
}
