/*
 * Room data-access interface for the user identity table, where each row holds a token, a type,
 * and check-in and check-out times. Lookups return the visitor row with the greatest token, the
 * non-visitor row with the greatest type, or an open row for a given token. Two update queries
 * close rows by writing a check-out time, keyed either by check-in time or by token.
 */
package com.tutk.tutkanalytics.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.tutk.tutkanalytics.core.id.IdentityEntity

@Dao
interface IdentityDao {

	@Query(
		"SELECT * FROM ${TABLE_IDENTITY} ORDER BY $COLUMN_IDENTITY_TYPE DESC LIMIT 1"
	)
	suspend fun getAll(): List<IdentityEntity>

	@Query(
		"SELECT * FROM ${TABLE_IDENTITY} WHERE $COLUMN_IDENTITY_TYPE = '${IdentityEntity.TYPE_VISITOR}' ORDER BY $COLUMN_IDENTITY_TOKEN DESC LIMIT 1"
	)
	/**
	 * Tokens are compared as text here, so the greatest token wins by string order, not by
	 * insertion.
	 */
	suspend fun findGuest(
		before: Long = System.currentTimeMillis()
	): IdentityEntity?

	@Query(
		"SELECT * FROM ${TABLE_IDENTITY} WHERE $COLUMN_IDENTITY_TYPE <> '${IdentityEntity.TYPE_VISITOR}' ORDER BY $COLUMN_IDENTITY_TYPE DESC LIMIT 1"
	)
	suspend fun find(
		before: Long = System.currentTimeMillis()
	): IdentityEntity?

	@Query(
		"SELECT * FROM ${TABLE_IDENTITY} WHERE $COLUMN_IDENTITY_TOKEN = :token AND $COLUMN_IDENTITY_CHECK_OUT <= 0"
	)
	/**
	 * Only rows not yet checked out, with a check-out time of 0 or below, match; returns null when
	 * no such row has this token.
	 */
	suspend fun find(
		token: String
	): IdentityEntity?

	@Insert
	suspend fun insert(identityEntity: IdentityEntity)

	@Update
	suspend fun update(identityEntity: IdentityEntity)

	/**
	 * Also overwrites the type, and changes every row that shares this check-in time.
	 */
	@Query(
		"UPDATE ${TABLE_IDENTITY} " +
		"SET $COLUMN_IDENTITY_CHECK_OUT = :checkOutTime, " +
		"$COLUMN_IDENTITY_TYPE = :type " +
		"WHERE $COLUMN_IDENTITY_CHECK_IN = :checkInTime"
	)
	suspend fun updatePropertiesAt(
		checkInTime: Long,
		type: String,
		checkOutTime: Long,
	)

	@Query(
		"UPDATE ${TABLE_IDENTITY} " +
		"SET $COLUMN_IDENTITY_CHECK_OUT = :checkOutTime " +
		"WHERE $COLUMN_IDENTITY_TOKEN = :token"
	)
	/**
	 * Sets the check-out time on every row with this token, whether or not it is already checked
	 * out, unlike find(token).
	 */
	suspend fun updatePropertiesAt(
		token: String,
		checkOutTime: Long,
	)

	@Delete
	suspend fun delete(identityEntity: IdentityEntity)

	@Query("DELETE FROM ${TABLE_IDENTITY}")
	suspend fun deleteAll(): Int
}
