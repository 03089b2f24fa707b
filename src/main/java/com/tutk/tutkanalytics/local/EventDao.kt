/*
 * Room data-access interface for the tracked-event table. It counts rows once or as a live Flow,
 * reads events by creation time or newest-first with a limit, and inserts, updates and deletes
 * them. Several queries match rows by creation timestamp, so events sharing one timestamp are
 * updated or deleted together.
 */
package com.tutk.tutkanalytics.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.tutk.tutkanalytics.event.TrackEventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
	@Query("SELECT COUNT(*) FROM ${TABLE_EVENT}")
	suspend fun currentQuantity(): Int

	@Query("SELECT COUNT(*) FROM ${TABLE_EVENT}")
	fun getQuantity(): Flow<Int>

	@Query("SELECT * FROM ${TABLE_EVENT}")
	suspend fun getEventEntitiesDescending(
		currentTime: Long = System.currentTimeMillis()
	): List<TrackEventEntity>

	/**
	 * Newest first by _id; with the default after of 0, a call with limit 50 returns the 50 most
	 * recently inserted events that have a positive timestamp.
	 */
	@Query("SELECT * FROM ${TABLE_EVENT} WHERE $COLUMN_CREATED_TIMESTAMP > :after ORDER BY _id DESC LIMIT :limit")
	suspend fun getEventEntities(
		limit: Int,
		after: Long = 0
	): List<TrackEventEntity>

	@Query("SELECT * FROM ${TABLE_EVENT} WHERE $COLUMN_CREATED_TIMESTAMP < :before")
	suspend fun getEventEntities(
		before: Long = System.currentTimeMillis()
	): List<TrackEventEntity>

	@Insert
	suspend fun insert(eventEntity: TrackEventEntity)

	@Insert
	suspend fun insertAll(eventEntities: List<TrackEventEntity>)

	@Delete
	suspend fun delete(eventEntity: TrackEventEntity)

	/**
	 * Matches on timestamp and type together and rewrites the stored properties text of every row
	 * with that pair.
	 */
	@Query("UPDATE ${TABLE_EVENT} SET $COLUMN_PROPERTIES = :customProperties WHERE $COLUMN_CREATED_TIMESTAMP = :timestamp and $COLUMN_TYPE = :eventType")
	suspend fun updatePropertiesAt(
		timestamp: Long,
		eventType: String,
		customProperties: String,
	)

	@Query("DELETE FROM ${TABLE_EVENT} WHERE $COLUMN_CREATED_TIMESTAMP = :timestamp")
	suspend fun deleteAt(timestamp: Long)

	@Delete
	suspend fun delete(eventEntities: List<TrackEventEntity>)

	/**
	 * The bound is inclusive, so a row created exactly at timestamp is removed too; the result is
	 * the number of rows deleted.
	 */
	@Query("DELETE FROM ${TABLE_EVENT} WHERE $COLUMN_CREATED_TIMESTAMP <= :timestamp")
	suspend fun deleteAll(timestamp: Long): Int

	@Query("DELETE FROM ${TABLE_EVENT}")
	suspend fun deleteAll(): Int
}
