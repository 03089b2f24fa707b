/*
 * Implements DaoTutkTokenInterface with Room's SQLiteConnection API, keeping tokens in the
 * TutkToken table as a service name, a JSON token column and a creation time. Writes go through an
 * EntityInsertAdapter whose INSERT OR REPLACE replaces any row that conflicts on a unique key.
 * Each public method runs its SQL inside performBlocking. Writes run in a transaction, and the
 * lookup runs read-only. The same pair of enum-to-text mappers is used for binding and reading.
 * This keeps stored service strings matching the values that query and delete search for.
 */
package com.tutk.hestia.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.tutk.cloud.model.TokenResponse

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class DaoTutkTokenInterface_Impl(__db: RoomDatabase) : DaoTutkTokenInterface {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call; its bind step fills the three placeholders
   * in column order.
   */
  private val __insertAdapterOfDaoTutkToken: EntityInsertAdapter<DaoTutkToken>
  init {
    this.__db = __db
    this.__insertAdapterOfDaoTutkToken = object : EntityInsertAdapter<DaoTutkToken>() {
      protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `TutkToken` (`service`,`token`,`createTime`) VALUES (?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: DaoTutkToken) {
        // The service is stored as text from __servicesToString, so it must stay in step with
        // __stringToServices or reads will throw.
        statement.bindText(1, __servicesToString(entity.service))
        val _tmp: TokenResponse? = entity.token
        // A null token becomes SQL NULL; a non-null one is serialized to JSON with Gson through
        // DaoTypeConverter.
        val _tmp_1: String? = if (_tmp == null) null else DaoTypeConverter.dmTokenToJsonString(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindLong(3, entity.createTime)
      }
    }
  }

  public override fun insert(service: DaoTutkToken) {
    // The flags mean a writable connection inside a transaction.
    performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfDaoTutkToken.insert(_connection, service)
    }
  }

  public override fun query(service: DaoTutkToken.Services): DaoTutkToken? {
    // Read-only and outside a transaction; only the first matching row is read, and null is
    // returned when none matches.
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _sql: String = "SELECT * FROM TutkToken WHERE service= ? "
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __servicesToString(service))
        // Throws if the result set lacks a column, for example when the table layout has changed.
        val _columnIndexOfService: Int = getColumnIndexOrThrow(_stmt, "service")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _result: DaoTutkToken?
        if (_stmt.step()) {
          val _tmpService: DaoTutkToken.Services
          // An unknown stored service string makes __stringToServices throw
          // IllegalArgumentException.
          _tmpService = __stringToServices(_stmt.getText(_columnIndexOfService))
          val _tmpToken: TokenResponse?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfToken)
          }
          // jsonStringToDmToken returns null on malformed JSON, so a corrupt token yields a row
          // with a null token instead of an exception.
          _tmpToken = if (_tmp != null) DaoTypeConverter.jsonStringToDmToken(_tmp) else null
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          _result = DaoTutkToken(_tmpService, _tmpToken, _tmpCreateTime)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override fun delete(service: DaoTutkToken.Services) {
    performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _sql: String = "DELETE FROM TutkToken WHERE service= ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __servicesToString(service))
        // One step runs the delete; a service with no row simply affects nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears tokens for every service in one transaction.
   */
  public override fun deleteAll() {
    performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _sql: String = "DELETE FROM TutkToken"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An exhaustive when, so a new enum value fails to compile here until it is mapped;
   * __stringToServices must gain the same string.
   */
  private fun __servicesToString(_value: DaoTutkToken.Services): String = when (_value) {
    DaoTutkToken.Services.DM -> "DM"
    DaoTutkToken.Services.VSaaS -> "VSaaS"
  }

  /**
   * Matching is exact and case-sensitive, so "dm" throws.
   */
  private fun __stringToServices(_value: String): DaoTutkToken.Services = when (_value) {
    "DM" -> DaoTutkToken.Services.DM
    "VSaaS" -> DaoTutkToken.Services.VSaaS
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  public companion object {
    /**
     * Empty because DaoTypeConverter is an object called directly, so the database needs no
     * converter instances supplied.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
