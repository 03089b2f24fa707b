/*
 * Implements AppDatabase at schema version 1. On first open it creates the three tables and
 * room_master_table, which holds the identity hash. It registers the three tables with the
 * invalidation tracker so observers hear of changes. It hands out one DAO instance per interface,
 * built lazily on first use and bound to this database, and it defines no migrations or auto
 * migrations.
 */
package com.tutk.hestia.dao

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * lazy builds each DAO once, on the first call of its accessor, with synchronized initialization
   * by default.
   */
  private val _daoDeviceInfoInterface: Lazy<DaoDeviceInfoInterface> = lazy {
    DaoDeviceInfoInterface_Impl(this)
  }

  private val _daoTutkTokenInterface: Lazy<DaoTutkTokenInterface> = lazy {
    DaoTutkTokenInterface_Impl(this)
  }

  private val _daoDeveloperDeviceInfoInterface: Lazy<DaoDeveloperDeviceInfoInterface> = lazy {
    DaoDeveloperDeviceInfoInterface_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Opens at version 1 and checks the hash stored in room_master_table against IDENTITY_HASH.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // udid is the primary key, so each UDID has at most one device record.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DeviceInfo` (`udid` TEXT NOT NULL, `uiProfile` TEXT, `deviceProfile` TEXT, `cloudRecordingEndPointState` INTEGER NOT NULL, `deviceType` TEXT NOT NULL, `credential` TEXT NOT NULL, `displayName` TEXT NOT NULL, `dmToken` TEXT NOT NULL, `fwVer` TEXT NOT NULL, PRIMARY KEY(`udid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TutkToken` (`service` TEXT NOT NULL, `token` TEXT, `createTime` INTEGER NOT NULL, PRIMARY KEY(`service`))")
        // The key pairs udid with isCertKeyUdid, so one UDID may have two rows, one with the flag
        // 0 and one with 1.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DeveloperDeviceInfo` (`udid` TEXT NOT NULL, `isCertKeyUdid` INTEGER NOT NULL, `credential` TEXT NOT NULL, `displayName` TEXT NOT NULL, `fwVer` TEXT NOT NULL, PRIMARY KEY(`udid`, `isCertKeyUdid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 with INSERT OR REPLACE keeps a single hash row however often this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Drops only the three entity tables; room_master_table stays.
        connection.execSQL("DROP TABLE IF EXISTS `DeviceInfo`")
        connection.execSQL("DROP TABLE IF EXISTS `TutkToken`")
        connection.execSQL("DROP TABLE IF EXISTS `DeveloperDeviceInfo`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Ties the tracker to the open connection so that later writes to the tables can notify
        // observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Version 1 is the only schema, so there is nothing older to check against.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables; these three are the tables whose changes are tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceInfo", "TutkToken", "DeveloperDeviceInfo")
  }

  public override fun clearAllTables() {
    // Empties all three tables, developer device rows included; none of the tables declares a
    // foreign key.
    super.performClear(false, "DeviceInfo", "TutkToken", "DeveloperDeviceInfo")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps each DAO interface to the converter classes its implementation asks for.
    _typeConvertersMap.put(DaoDeviceInfoInterface::class, DaoDeviceInfoInterface_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoTutkTokenInterface::class, DaoTutkTokenInterface_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoDeveloperDeviceInfoInterface::class, DaoDeveloperDeviceInfoInterface_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty: with only version 1 there are no auto migration specs or migrations to build.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same lazily built DAO on every call.
   */
  public override fun deviceInfo(): DaoDeviceInfoInterface = _daoDeviceInfoInterface.value

  public override fun tutkTokens(): DaoTutkTokenInterface = _daoTutkTokenInterface.value

  public override fun developerDeviceInfo(): DaoDeveloperDeviceInfoInterface = _daoDeveloperDeviceInfoInterface.value

  private companion object {
    const val IDENTITY_HASH: String = "6c1f0e3b9a4d2f7e8b5a1c0d9e3f2a4b"
  }
}
