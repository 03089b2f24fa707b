/*
 * Implements the DeveloperDeviceInfo DAO with explicit SQL on a Room connection. Each method runs
 * its statement through performBlocking, flagged read-only for queries and as a transaction for
 * writes. The UDID is bound as text through DaoTypeConverter, and the cert-key flag is bound as 1
 * or 0. __readRow turns each result row back into an entity with the key set in the constructor
 * and the three strings set afterwards.
 */
package com.tutk.hestia.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.tutk.ditto.model.UDID

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class DaoDeveloperDeviceInfoInterface_Impl(__db: RoomDatabase) : DaoDeveloperDeviceInfoInterface {
  private val __db: RoomDatabase

  private val __insertAdapterOfDaoDeveloperDeviceInfo: EntityInsertAdapter<DaoDeveloperDeviceInfo>
  init {
    this.__db = __db
    // INSERT OR REPLACE means inserting an existing (udid, isCertKeyUdid) pair overwrites all five
    // columns of that row instead of failing.
    this.__insertAdapterOfDaoDeveloperDeviceInfo = object : EntityInsertAdapter<DaoDeveloperDeviceInfo>() {
      protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `DeveloperDeviceInfo` (`udid`,`isCertKeyUdid`,`credential`,`displayName`,`fwVer`) VALUES (?,?,?,?,?)"
      }

      // Bind positions 1 to 5 must follow the column order in createQuery. For example, a cert-key
      // entry binds 1L at position 2 and a local one binds 0L.
      protected override fun bind(statement: SQLiteStatement, entity: DaoDeveloperDeviceInfo) {
        statement.bindText(1, DaoTypeConverter.udidToString(entity.udid))
        statement.bindLong(2, if (entity.isCertKeyUdid) 1L else 0L)
        statement.bindText(3, entity.credential)
        statement.bindText(4, entity.displayName)
        statement.bindText(5, entity.fwVer)
      }
    }
  }

  public override fun insert(info: DaoDeveloperDeviceInfo) {
    performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfDaoDeveloperDeviceInfo.insert(_connection, info)
    }
  }

  public override fun query(udid: UDID, isCertKeyUdid: Boolean): DaoDeveloperDeviceInfo? {
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _sql: String = "SELECT * FROM DeveloperDeviceInfo WHERE udid= ? AND isCertKeyUdid= ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, DaoTypeConverter.udidToString(udid))
        _stmt.bindLong(2, if (isCertKeyUdid) 1L else 0L)
        // step() returns false when no row matches, giving null. Only the first row is read, and
        // the primary key on the pair allows at most one.
        if (_stmt.step()) __readRow(_stmt) else null
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override fun queryAll(isCertKeyUdid: Boolean): List<DaoDeveloperDeviceInfo> {
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _sql: String = "SELECT * FROM DeveloperDeviceInfo WHERE isCertKeyUdid= ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, if (isCertKeyUdid) 1L else 0L)
        val _result: MutableList<DaoDeveloperDeviceInfo> = mutableListOf()
        // The loop ends on the first step() that returns false, so no match yields an empty list.
        while (_stmt.step()) {
          _result.add(__readRow(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateDisplayName(udid: UDID, displayName: String) {
    performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _sql: String = "UPDATE DeveloperDeviceInfo SET displayName= ? WHERE udid= ? AND isCertKeyUdid= 0"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, displayName)
        _stmt.bindText(2, DaoTypeConverter.udidToString(udid))
        // A single step runs the update. If no local row has that UDID, nothing changes and no
        // error is raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteAll(isCertKeyUdid: Boolean) {
    performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _sql: String = "DELETE FROM DeveloperDeviceInfo WHERE isCertKeyUdid= ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, if (isCertKeyUdid) 1L else 0L)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Column indexes are looked up by name for every row, and a missing column throws. Any nonzero
   * value in the flag column reads as true.
   */
  private fun __readRow(_stmt: SQLiteStatement): DaoDeveloperDeviceInfo {
    val _columnIndexOfUdid: Int = getColumnIndexOrThrow(_stmt, "udid")
    val _columnIndexOfIsCertKeyUdid: Int = getColumnIndexOrThrow(_stmt, "isCertKeyUdid")
    val _columnIndexOfCredential: Int = getColumnIndexOrThrow(_stmt, "credential")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
    val _columnIndexOfFwVer: Int = getColumnIndexOrThrow(_stmt, "fwVer")
    val _item = DaoDeveloperDeviceInfo(
      DaoTypeConverter.stringToUdid(_stmt.getText(_columnIndexOfUdid)),
      _stmt.getLong(_columnIndexOfIsCertKeyUdid).toInt() != 0
    )
    _item.credential = _stmt.getText(_columnIndexOfCredential)
    _item.displayName = _stmt.getText(_columnIndexOfDisplayName)
    _item.fwVer = _stmt.getText(_columnIndexOfFwVer)
    return _item
  }

  public companion object {
    /**
     * The list is empty, so the database supplies no converter instance here. UDID conversion
     * calls DaoTypeConverter directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
