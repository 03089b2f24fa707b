/*
 * Describes the tracking database to Room: how to create, drop and check the event and identity
 * tables, and which DAOs serve them. Room calls createOpenDelegate when it opens the file. The
 * delegate builds the tables in a fresh database, checks their shape against what the DAOs expect,
 * and starts the invalidation tracker that getQuantity's flow depends on. Each DAO is built on
 * first use and then reused for this database instance.
 */
package com.tutk.tutkanalytics.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal class TADatabase_Impl : TADatabase() {
  /**
   * lazy uses Kotlin's default synchronized mode, so concurrent first calls still share one DAO
   * instance.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  private val _identityDao: Lazy<IdentityDao> = lazy {
    IdentityDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // This is version 2. The same hash is passed as both identity hashes, and it is what
    // createAllTables writes to room_master_table for Room to compare on later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT keeps event ids from being reused after rows are deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `$TABLE_EVENT` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `$COLUMN_CREATED_TIMESTAMP` INTEGER NOT NULL, `$COLUMN_TYPE` TEXT NOT NULL, `$COLUMN_PROPERTIES` TEXT NOT NULL)")
        // The same table that Migration_1_2 adds to a version 1 database.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `$TABLE_IDENTITY` (`$COLUMN_IDENTITY_CHECK_IN` INTEGER NOT NULL, `$COLUMN_IDENTITY_CHECK_OUT` INTEGER NOT NULL, `$COLUMN_IDENTITY_TOKEN` TEXT NOT NULL, `$COLUMN_IDENTITY_TYPE` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY)")
        // Room reads the stored hash back from this table. A different hash on a later open means
        // the schema does not match this code.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      // Only the two data tables are dropped; room_master_table stays in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `$TABLE_EVENT`")
        connection.execSQL("DROP TABLE IF EXISTS `$TABLE_IDENTITY`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts table tracking on this connection. Without it, the getQuantity flow would not be
        // told of changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      /**
       * Checks the columns by name and type only, so a table that a migration made with the same
       * columns in another order still passes.
       */
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsEvent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are the name, SQL type, NOT NULL flag, primary key position and default.
        // _id is nullable and is the first key column, matching the CREATE statement.
        _columnsEvent.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put(COLUMN_CREATED_TIMESTAMP, TableInfo.Column(COLUMN_CREATED_TIMESTAMP, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put(COLUMN_TYPE, TableInfo.Column(COLUMN_TYPE, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put(COLUMN_PROPERTIES, TableInfo.Column(COLUMN_PROPERTIES, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoEvent = TableInfo(TABLE_EVENT, _columnsEvent, mutableSetOf(), mutableSetOf())
        // Reads the table as it is on disk, so the equality check below compares each column
        // against the expected one.
        val _existingEvent: TableInfo = TableInfo.read(connection, TABLE_EVENT)
        // On a mismatch, Room refuses the database with this message, which lists the expected and
        // the found table.
        if (_infoEvent != _existingEvent) {
          return RoomOpenDelegate.ValidationResult(false, """$TABLE_EVENT(com.tutk.tutkanalytics.event.TrackEventEntity).
              | Expected:
              |""".trimMargin() + _infoEvent + """
              |
              | Found:
              |""".trimMargin() + _existingEvent)
        }
        val _columnsIdentity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIdentity.put(COLUMN_IDENTITY_CHECK_IN, TableInfo.Column(COLUMN_IDENTITY_CHECK_IN, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put(COLUMN_IDENTITY_CHECK_OUT, TableInfo.Column(COLUMN_IDENTITY_CHECK_OUT, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put(COLUMN_IDENTITY_TOKEN, TableInfo.Column(COLUMN_IDENTITY_TOKEN, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put(COLUMN_IDENTITY_TYPE, TableInfo.Column(COLUMN_IDENTITY_TYPE, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoIdentity = TableInfo(TABLE_IDENTITY, _columnsIdentity, mutableSetOf(), mutableSetOf())
        val _existingIdentity: TableInfo = TableInfo.read(connection, TABLE_IDENTITY)
        if (_infoIdentity != _existingIdentity) {
          return RoomOpenDelegate.ValidationResult(false, """$TABLE_IDENTITY(com.tutk.tutkanalytics.core.id.IdentityEntity).
              | Expected:
              |""".trimMargin() + _infoIdentity + """
              |
              | Found:
              |""".trimMargin() + _existingIdentity)
        }
        // Both tables matched, so the database opens.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no FTS shadow tables and no views. Both tables are tracked, so queries and flows
    // on either one can be told of changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLE_EVENT, TABLE_IDENTITY)
  }

  public override fun clearAllTables() {
    // The false argument says neither table has foreign keys, so clearing needs no foreign key
    // checks turned off.
    super.performClear(false, TABLE_EVENT, TABLE_IDENTITY)
  }

  /**
   * Both DAOs report no converter classes, so Room needs none supplied through the builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EventDao::class, EventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(IdentityDao::class, IdentityDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto migrations are generated, so any step from an older version has to come from a
   * migration given to the builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun eventDao(): EventDao = _eventDao.value

  public override fun identityDao(): IdentityDao = _identityDao.value

  private companion object {
    /**
     * The schema hash written to room_master_table and checked against it. It has to change
     * whenever the table definitions do.
     */
    const val IDENTITY_HASH = "5f1b6a0c2d9e4b7a8c3e1f0a6b2d4c9e"
  }
}
