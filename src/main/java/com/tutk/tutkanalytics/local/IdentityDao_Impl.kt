/*
 * Keeps user identities, each a token with check-in and check-out times and a Guest or Member
 * type, in the identity table. Inserts, updates and deletes go through three adapters built in
 * init. These adapters share __bindEntity and __bindId, so all three bind columns in the same
 * order. The queries read rows back through __readEntity. Writes run in a transaction on a
 * writable connection and reads run on a read-only one, both through performSuspending. The type
 * column holds the enum's name as text, and __stringToIdentityType turns it back, throwing on any
 * other text.
 */
package com.tutk.tutkanalytics.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.tutk.tutkanalytics.core.id.IdentityEntity
import com.tutk.tutkanalytics.core.id.IdentityType

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class IdentityDao_Impl(
  __db: RoomDatabase,
) : IdentityDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfIdentityEntity: EntityInsertAdapter<IdentityEntity>

  private val __deleteAdapterOfIdentityEntity: EntityDeleteOrUpdateAdapter<IdentityEntity>

  private val __updateAdapterOfIdentityEntity: EntityDeleteOrUpdateAdapter<IdentityEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfIdentityEntity = object : EntityInsertAdapter<IdentityEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `$TABLE_IDENTITY` (`$COLUMN_IDENTITY_CHECK_IN`,`$COLUMN_IDENTITY_CHECK_OUT`,`$COLUMN_IDENTITY_TOKEN`,`$COLUMN_IDENTITY_TYPE`,`_id`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IdentityEntity) {
        __bindEntity(statement, entity)
      }
    }
    this.__deleteAdapterOfIdentityEntity = object : EntityDeleteOrUpdateAdapter<IdentityEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `$TABLE_IDENTITY` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: IdentityEntity) {
        // Only the id is bound, so the row is chosen by _id alone.
        __bindId(statement, 1, entity)
      }
    }
    // Rewrites every column of the row with the entity's _id. The same id is bound to the SET and
    // to the WHERE, so the id itself stays as it was. Example: an entity with id 7 binds 7 at
    // positions 5 and 6.
    this.__updateAdapterOfIdentityEntity = object : EntityDeleteOrUpdateAdapter<IdentityEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `$TABLE_IDENTITY` SET `$COLUMN_IDENTITY_CHECK_IN` = ?,`$COLUMN_IDENTITY_CHECK_OUT` = ?,`$COLUMN_IDENTITY_TOKEN` = ?,`$COLUMN_IDENTITY_TYPE` = ?,`_id` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: IdentityEntity) {
        __bindEntity(statement, entity)
        // Position 6 is the WHERE _id; positions 1 to 5 come from __bindEntity.
        __bindId(statement, 6, entity)
      }
    }
  }

  /**
   * A null id binds NULL into an INTEGER PRIMARY KEY, so SQLite picks a new rowid. A given id that
   * is already in use aborts the insert with an exception.
   */
  public override suspend fun insert(identityEntity: IdentityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfIdentityEntity.insert(_connection, identityEntity)
  }

  /**
   * An entity with a null id matches no row, so the update changes nothing and raises no error.
   */
  public override suspend fun update(identityEntity: IdentityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfIdentityEntity.handle(_connection, identityEntity)
  }

  public override suspend fun delete(identityEntity: IdentityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfIdentityEntity.handle(_connection, identityEntity)
  }

  public override suspend fun getAll(): List<IdentityEntity> {
    // LIMIT 1 makes the list hold at most one identity. Types sort as text in descending order, so
    // a Member row ("M") comes before a Guest row ("G").
    val _sql: String = "SELECT * FROM $TABLE_IDENTITY ORDER BY $COLUMN_IDENTITY_TYPE DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<IdentityEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query has no parameter, so before is not bound.
   */
  public override suspend fun findGuest(before: Long): IdentityEntity? {
    // TYPE_VISITOR is written into the SQL text rather than bound. Among matching rows, the one
    // with the greatest token text is returned, or null when there is none.
    val _sql: String = "SELECT * FROM $TABLE_IDENTITY WHERE $COLUMN_IDENTITY_TYPE = '${IdentityEntity.TYPE_VISITOR}' ORDER BY $COLUMN_IDENTITY_TOKEN DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) __readEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row whose type is not TYPE_VISITOR, taking the greatest type text first, or null
   * when there is none. The before argument does not enter the query.
   */
  public override suspend fun find(before: Long): IdentityEntity? {
    val _sql: String = "SELECT * FROM $TABLE_IDENTITY WHERE $COLUMN_IDENTITY_TYPE <> '${IdentityEntity.TYPE_VISITOR}' ORDER BY $COLUMN_IDENTITY_TYPE DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) __readEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun find(token: String): IdentityEntity? {
    // Matches the token only on rows whose check-out time is 0 or below. If several rows match,
    // the first row SQLite returns is used, because the query sets no order.
    val _sql: String = "SELECT * FROM $TABLE_IDENTITY WHERE $COLUMN_IDENTITY_TOKEN = ? AND $COLUMN_IDENTITY_CHECK_OUT <= 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, token)
        if (_stmt.step()) __readEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the check-out time and type on every row with this check-in time. The type is stored as
   * given, so it has to be "Guest" or "Member": any other text makes later reads of that row
   * throw.
   */
  public override suspend fun updatePropertiesAt(
    checkInTime: Long,
    type: String,
    checkOutTime: Long,
  ) {
    val _sql: String = "UPDATE $TABLE_IDENTITY SET $COLUMN_IDENTITY_CHECK_OUT = ?, $COLUMN_IDENTITY_TYPE = ? WHERE $COLUMN_IDENTITY_CHECK_IN = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, checkOutTime)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        _stmt.bindLong(_argIndex, checkInTime)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the check-out time on every row with this token, including rows already checked out.
   */
  public override suspend fun updatePropertiesAt(token: String, checkOutTime: Long) {
    val _sql: String = "UPDATE $TABLE_IDENTITY SET $COLUMN_IDENTITY_CHECK_OUT = ? WHERE $COLUMN_IDENTITY_TOKEN = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, checkOutTime)
        _argIndex = 2
        _stmt.bindText(_argIndex, token)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the number of rows removed, read from SQLite's change count right after the delete
   * steps.
   */
  public override suspend fun deleteAll(): Int {
    val _sql: String = "DELETE FROM $TABLE_IDENTITY"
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
   * Binds positions 1 to 5 in the column order of the insert and update statements. Changing this
   * order means changing both queries.
   */
  private fun __bindEntity(statement: SQLiteStatement, entity: IdentityEntity) {
    statement.bindLong(1, entity.checkInTimestamp)
    statement.bindLong(2, entity.checkOutTimestamp)
    statement.bindText(3, entity.token)
    statement.bindText(4, __identityTypeToString(entity.type))
    __bindId(statement, 5, entity)
  }

  private fun __bindId(statement: SQLiteStatement, index: Int, entity: IdentityEntity) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(index)
    } else {
      statement.bindLong(index, _tmpId)
    }
  }

  /**
   * Reads the current row only; the caller steps the statement. Columns are found by name, so a
   * missing column throws, and a type other than "Guest" or "Member" throws
   * IllegalArgumentException.
   */
  private fun __readEntity(_stmt: SQLiteStatement): IdentityEntity {
    val _columnIndexOfCheckInTimestamp: Int = getColumnIndexOrThrow(_stmt, COLUMN_IDENTITY_CHECK_IN)
    val _columnIndexOfCheckOutTimestamp: Int = getColumnIndexOrThrow(_stmt, COLUMN_IDENTITY_CHECK_OUT)
    val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, COLUMN_IDENTITY_TOKEN)
    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, COLUMN_IDENTITY_TYPE)
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
    val _result = IdentityEntity(
      _stmt.getLong(_columnIndexOfCheckInTimestamp),
      _stmt.getLong(_columnIndexOfCheckOutTimestamp),
      _stmt.getText(_columnIndexOfToken),
      __stringToIdentityType(_stmt.getText(_columnIndexOfType)),
    )
    _result.id = if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId)
    return _result
  }

  /**
   * Writes the enum as its name. __stringToIdentityType must accept exactly these strings for rows
   * to read back.
   */
  private fun __identityTypeToString(_value: IdentityType): String = when (_value) {
    IdentityType.Guest -> "Guest"
    IdentityType.Member -> "Member"
  }

  private fun __stringToIdentityType(_value: String): IdentityType = when (_value) {
    "Guest" -> IdentityType.Guest
    "Member" -> IdentityType.Member
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Empty because the enum is converted by the two private functions here, so the database needs
     * no converter class for this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
