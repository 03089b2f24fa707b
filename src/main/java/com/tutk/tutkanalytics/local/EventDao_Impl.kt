/*
 * Stores and reads tracking events in the event table through Room's SQLite driver API. Each write
 * runs through performSuspending on a writable connection inside a transaction, and each read runs
 * on a read-only connection without one. Every hand-written query prepares a statement, binds its
 * arguments, steps it and closes it in finally. Entities go in through the insert adapter, which
 * turns their properties into text with TATypeConverters, and come back through __readEvents,
 * which turns the text back. getQuantity alone returns a Flow, and Room runs its query again
 * whenever the event table is marked changed.
 */
package com.tutk.tutkanalytics.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TrackEventEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class EventDao_Impl(
  __db: RoomDatabase,
) : EventDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insert and insertAll. INSERT OR ABORT makes a constraint
   * conflict fail the statement with an exception instead of replacing the row.
   */
  private val __insertAdapterOfTrackEventEntity: EntityInsertAdapter<TrackEventEntity>

  /**
   * Deletes by _id only; no other column of the entity is read.
   */
  private val __deleteAdapterOfTrackEventEntity: EntityDeleteOrUpdateAdapter<TrackEventEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTrackEventEntity = object : EntityInsertAdapter<TrackEventEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `$TABLE_EVENT` (`_id`,`$COLUMN_CREATED_TIMESTAMP`,`$COLUMN_TYPE`,`$COLUMN_PROPERTIES`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TrackEventEntity) {
        // A null id is bound as NULL, so SQLite gives the row the next _id.
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindLong(2, entity.createdUnixTimestamp)
        statement.bindText(3, entity.eventType)
        // Properties are bound as the text that TATypeConverters.fromEventProperties gives. The
        // column is NOT NULL, so that text is what later reads hand back to toEventProperties.
        val _tmp: String = TATypeConverters.fromEventProperties(entity.customProperties)
        statement.bindText(4, _tmp)
      }
    }
    this.__deleteAdapterOfTrackEventEntity = object : EntityDeleteOrUpdateAdapter<TrackEventEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `$TABLE_EVENT` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrackEventEntity) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
      }
    }
  }

  public override suspend fun insert(eventEntity: TrackEventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTrackEventEntity.insert(_connection, eventEntity)
  }

  /**
   * All entities go in within the one transaction of this call, so an exception on any of them
   * rolls back the ones inserted before it.
   */
  public override suspend fun insertAll(eventEntities: List<TrackEventEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTrackEventEntity.insert(_connection, eventEntities)
  }

  /**
   * An entity whose id is null binds NULL, and `_id = NULL` is never true in SQL, so it deletes
   * nothing.
   */
  public override suspend fun delete(eventEntity: TrackEventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTrackEventEntity.handle(_connection, eventEntity)
  }

  public override suspend fun delete(eventEntities: List<TrackEventEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTrackEventEntity.handleMultiple(_connection, eventEntities)
  }

  public override suspend fun currentQuantity(): Int {
    val _sql: String = "SELECT COUNT(*) FROM $TABLE_EVENT"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields one row, so the 0 branch is only a fallback.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the count again whenever the event table changes.
   */
  public override fun getQuantity(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM $TABLE_EVENT"
    // The second argument keeps the query outside a transaction. Changes reach this flow only once
    // the tracker has been set up in TADatabase_Impl's onOpen.
    return createFlow(__db, false, arrayOf(TABLE_EVENT)) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query has no parameter, so currentTime is not bound.
   */
  public override suspend fun getEventEntitiesDescending(currentTime: Long): List<TrackEventEntity> {
    // Returns every row. With no ORDER BY, rows come back in the order SQLite chooses.
    val _sql: String = "SELECT * FROM $TABLE_EVENT"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readEvents(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most limit rows created strictly after after, highest _id first. Example: with rows
   * at 100, 200 and 300 whose ids grow in that order, after = 100 and limit = 1 give only the row
   * at 300. A negative limit means no limit to SQLite, and 0 gives an empty list.
   */
  public override suspend fun getEventEntities(limit: Int, after: Long): List<TrackEventEntity> {
    val _sql: String = "SELECT * FROM $TABLE_EVENT WHERE $COLUMN_CREATED_TIMESTAMP > ? ORDER BY _id DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, after)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        __readEvents(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The bound is strict: a row at exactly before is not returned, although deleteAll(before) would
   * remove it.
   */
  public override suspend fun getEventEntities(before: Long): List<TrackEventEntity> {
    val _sql: String = "SELECT * FROM $TABLE_EVENT WHERE $COLUMN_CREATED_TIMESTAMP < ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, before)
        __readEvents(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the properties text, as given, to every row whose timestamp and type both match. If no
   * row matches, nothing changes and no error is raised. Later reads pass this text to
   * toEventProperties.
   */
  public override suspend fun updatePropertiesAt(
    timestamp: Long,
    eventType: String,
    customProperties: String,
  ) {
    val _sql: String = "UPDATE $TABLE_EVENT SET $COLUMN_PROPERTIES = ? WHERE $COLUMN_CREATED_TIMESTAMP = ? and $COLUMN_TYPE = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, customProperties)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row with exactly this timestamp, whatever its type, and reports no count.
   */
  public override suspend fun deleteAt(timestamp: Long) {
    val _sql: String = "DELETE FROM $TABLE_EVENT WHERE $COLUMN_CREATED_TIMESTAMP = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The bound is inclusive: with rows at 100, 200 and 300, deleteAll(200) removes the first two
   * and returns 2. getTotalChangedRows reads SQLite's change count for the statement just stepped
   * on this connection, so it has to run before any other write.
   */
  public override suspend fun deleteAll(timestamp: Long): Int {
    val _sql: String = "DELETE FROM $TABLE_EVENT WHERE $COLUMN_CREATED_TIMESTAMP <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the table and returns the number of rows removed, which is 0 when it was already
   * empty. AUTOINCREMENT keeps new ids from reusing the removed ones.
   */
  public override suspend fun deleteAll(): Int {
    val _sql: String = "DELETE FROM $TABLE_EVENT"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every remaining row of an already bound statement. Columns are looked up by name once,
   * so SELECT * works whatever order the table's columns are in, and a missing column throws. The
   * id is set after construction because the TrackEventEntity constructor takes only the
   * timestamp, type and properties.
   */
  private fun __readEvents(_stmt: SQLiteStatement): List<TrackEventEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
    val _columnIndexOfCreatedUnixTimestamp: Int = getColumnIndexOrThrow(_stmt, COLUMN_CREATED_TIMESTAMP)
    val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, COLUMN_TYPE)
    val _columnIndexOfCustomProperties: Int = getColumnIndexOrThrow(_stmt, COLUMN_PROPERTIES)
    val _result: MutableList<TrackEventEntity> = mutableListOf()
    while (_stmt.step()) {
      val _tmpCreatedUnixTimestamp: Long = _stmt.getLong(_columnIndexOfCreatedUnixTimestamp)
      val _tmpEventType: String = _stmt.getText(_columnIndexOfEventType)
      // A NULL properties value is passed on as null, and the converter decides what it becomes.
      val _tmp: String? = if (_stmt.isNull(_columnIndexOfCustomProperties)) null else _stmt.getText(_columnIndexOfCustomProperties)
      val _tmpCustomProperties: EventProperties = TATypeConverters.toEventProperties(_tmp)
      val _item = TrackEventEntity(_tmpCreatedUnixTimestamp, _tmpEventType, _tmpCustomProperties)
      _item.id = if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because the DAO calls the TATypeConverters object directly, so no converter instance
     * has to be supplied to the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
