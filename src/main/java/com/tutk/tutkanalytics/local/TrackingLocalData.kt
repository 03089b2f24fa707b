/*
 * Local event store that implements the tracking core's local data-source interface. Each method
 * forwards to one EventDao call. In deleteAll, a null cutoff clears the whole table; otherwise
 * rows created at or before the cutoff are removed.
 */
package com.tutk.tutkanalytics.local

import com.tutk.tutkanalytics.core.TrackingDataSource
import com.tutk.tutkanalytics.event.TrackEventEntity
import dagger.Reusable
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@Reusable
internal class TrackingLocalData @Inject constructor(
	private val eventDao: EventDao
): TrackingDataSource.Local {
	override suspend fun save(event: TrackEventEntity) {
		eventDao.insert(event)
	}

	override suspend fun delete(event: TrackEventEntity) {
		// Deletes by creation timestamp, not by primary key, so any other event with the same
		// timestamp is removed too.
		eventDao.deleteAt(event.createdUnixTimestamp)
	}

	override suspend fun deleteAll(events: List<TrackEventEntity>) {
		eventDao.delete(events)
	}

	override suspend fun deleteAll(beforeTimeStamp: Long?) {
		if(beforeTimeStamp == null) {
			eventDao.deleteAll()
		} else {
			eventDao.deleteAll(beforeTimeStamp)
		}
	}

	/**
	 * Strictly earlier than the cutoff, whereas deleteAll(Long) also removes rows created exactly
	 * at it.
	 */
	override suspend fun get(beforeTimeStamp: Long): List<TrackEventEntity>
			= eventDao.getEventEntities(beforeTimeStamp)

	/**
	 * With after set to 0, this returns the newest limit events by insertion id.
	 */
	override suspend fun get(limit: Int): List<TrackEventEntity>
		= eventDao.getEventEntities(limit, 0)

	override suspend fun currentQuantity(): Int
			= eventDao.currentQuantity()

	override val quantity: Flow<Int>
			get() = eventDao.getQuantity()

}
