/*
 * Implements the DeviceInfo DAO by running SQL directly on connections from the RoomDatabase. Each
 * method prepares one statement, binds its arguments by 1-based position, steps it once and closes
 * it in a finally block, all inside performBlocking. performBlocking runs the block on a
 * connection and, for writes, inside a transaction. Values that are not plain SQL types pass
 * through DaoTypeConverter: the UDID and both profiles become text on the way in and are turned
 * back on the way out, while the boolean flag is stored as 1 or 0.
 */
package com.tutk.hestia.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.uiprofile.UIProfile

import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:backing-property-naming", "ktlint:standard:property-naming")
class DaoDeviceInfoInterface_Impl(
    private val __db: RoomDatabase,
) : DaoDeviceInfoInterface {
    /**
     * The insert adapter is built once per DAO instance, and its SQL and bind logic are reused by
     * every insert call.
     */
    private val __insertAdapterOfDaoDeviceInfo = object : EntityInsertAdapter<DaoDeviceInfo>() {
        // OR IGNORE matches the interface's conflict strategy, so a second insert for an existing
        // udid is skipped without error. The nine placeholders follow the column list order, and
        // bind must fill them in that same order.
        override fun createQuery(): String = "INSERT OR IGNORE INTO `DeviceInfo` (`udid`,`uiProfile`,`deviceProfile`,`cloudRecordingEndPointState`,`deviceType`,`credential`,`displayName`,`dmToken`,`fwVer`) VALUES (?,?,?,?,?,?,?,?,?)"

        // Fills placeholders 1 to 9 in column-list order. For example, position 4 takes
        // cloudRecordingEndPointState, so true is bound as 1.
        override fun bind(statement: SQLiteStatement, entity: DaoDeviceInfo) {
            val _tmp: String = DaoTypeConverter.udidToString(entity.udid)
            statement.bindText(1, _tmp)
            val _tmpUiProfile: UIProfile? = entity.uiProfile
            // A null profile skips the converter and is bound as SQL NULL, which query later reads
            // back as null.
            val _tmp_1: String? = _tmpUiProfile?.let { DaoTypeConverter.uiProfileToString(it) }
            if (_tmp_1 == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, _tmp_1)
            }
            val _tmpDeviceProfile: DeviceProfile? = entity.deviceProfile
            val _tmp_2: String? = _tmpDeviceProfile?.let { DaoTypeConverter.deviceProfileToString(it) }
            if (_tmp_2 == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmp_2)
            }
            val _tmp_3: Int = if (entity.cloudRecordingEndPointState) 1 else 0
            statement.bindLong(4, _tmp_3.toLong())
            // The five text fields default to empty strings rather than null, so bindText is
            // always used for them.
            statement.bindText(5, entity.deviceType)
            statement.bindText(6, entity.credential)
            statement.bindText(7, entity.displayName)
            statement.bindText(8, entity.dmToken)
            statement.bindText(9, entity.fwVer)
        }
    }

    override fun insert(deviceInfo: DaoDeviceInfo) {
        // The flags are isReadOnly = false and inTransaction = true, so the insert runs as a write
        // in its own transaction. Every write method below uses the same flags.
        performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfDaoDeviceInfo.insert(_connection, deviceInfo)
        }
    }

    /**
     * Returns the row for the UDID, or null when none exists. Because udid is the primary key, at
     * most one row can match.
     */
    override fun query(udid: UDID): DaoDeviceInfo? {
        val _sql: String = "SELECT * FROM DeviceInfo WHERE udid= ? "
        // This runs read-only and outside a transaction. The block's last expression, _result,
        // becomes the return value.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The UDID is converted to the same text form used when binding it at insert, so
                // the WHERE comparison matches stored keys.
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                // Column positions are looked up by name in the SELECT * result. A missing column
                // throws instead of reading the wrong field.
                val _columnIndexOfUdid: Int = getColumnIndexOrThrow(_stmt, "udid")
                val _columnIndexOfUiProfile: Int = getColumnIndexOrThrow(_stmt, "uiProfile")
                val _columnIndexOfDeviceProfile: Int = getColumnIndexOrThrow(_stmt, "deviceProfile")
                val _columnIndexOfCloudRecordingEndPointState: Int = getColumnIndexOrThrow(_stmt, "cloudRecordingEndPointState")
                val _columnIndexOfDeviceType: Int = getColumnIndexOrThrow(_stmt, "deviceType")
                val _columnIndexOfCredential: Int = getColumnIndexOrThrow(_stmt, "credential")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfDmToken: Int = getColumnIndexOrThrow(_stmt, "dmToken")
                val _columnIndexOfFwVer: Int = getColumnIndexOrThrow(_stmt, "fwVer")
                // step() returning true means a row was found; only that first row is read.
                val _result: DaoDeviceInfo?
                if (_stmt.step()) {
                    val _tmp_1: UDID
                    val _tmp_2: String
                    _tmp_2 = _stmt.getText(_columnIndexOfUdid)
                    _tmp_1 = DaoTypeConverter.stringToUdid(_tmp_2)
                    // The entity is built from its key alone, and each other column is then
                    // assigned to its var.
                    _result = DaoDeviceInfo(_tmp_1)
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfUiProfile)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfUiProfile)
                    }
                    // SQL NULL in a profile column gives a null property without calling the
                    // converter.
                    _result.uiProfile = _tmp_3?.let { DaoTypeConverter.stringToUIProfile(it) }
                    val _tmp_4: String?
                    if (_stmt.isNull(_columnIndexOfDeviceProfile)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfDeviceProfile)
                    }
                    _result.deviceProfile = _tmp_4?.let { DaoTypeConverter.stringToDeviceProfile(it) }
                    val _tmp_5: Int
                    _tmp_5 = _stmt.getLong(_columnIndexOfCloudRecordingEndPointState).toInt()
                    // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
                    _result.cloudRecordingEndPointState = _tmp_5 != 0
                    // Text columns are read without a null check, matching the non-null String
                    // fields that insert always binds.
                    _result.deviceType = _stmt.getText(_columnIndexOfDeviceType)
                    _result.credential = _stmt.getText(_columnIndexOfCredential)
                    _result.displayName = _stmt.getText(_columnIndexOfDisplayName)
                    _result.dmToken = _stmt.getText(_columnIndexOfDmToken)
                    _result.fwVer = _stmt.getText(_columnIndexOfFwVer)
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closing in finally releases the statement even when binding, a converter or
                // getColumnIndexOrThrow throws.
                _stmt.close()
            }
        }
    }

    /**
     * Removes the row for the UDID. An unknown UDID deletes nothing and raises no error.
     */
    override fun delete(udid: UDID) {
        val _sql: String = "DELETE FROM DeviceInfo WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                // A single step executes the DELETE; it produces no result rows, so its return
                // value is not inspected.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Empties the whole DeviceInfo table in one statement, with no binding needed.
     */
    override fun deleteAll() {
        val _sql: String = "DELETE FROM DeviceInfo"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The profile is converted to text before the UPDATE runs, so a converter failure leaves the
     * stored row unchanged.
     */
    override fun updateUIProfile(udid: UDID, profile: UIProfile) {
        val _sql: String = "UPDATE DeviceInfo SET uiProfile= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String = DaoTypeConverter.uiProfileToString(profile)
                _stmt.bindText(_argIndex, _tmp)
                // The value placeholder comes first in the SQL, so the value is bound at position
                // 1 and the udid at position 2. All update methods follow this order.
                _argIndex = 2
                val _tmp_1: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp_1)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Follows the same steps as updateUIProfile but uses the DeviceProfile converter and column.
     */
    override fun updateDeviceProfile(udid: UDID, profile: DeviceProfile) {
        val _sql: String = "UPDATE DeviceInfo SET deviceProfile= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String = DaoTypeConverter.deviceProfileToString(profile)
                _stmt.bindText(_argIndex, _tmp)
                _argIndex = 2
                val _tmp_1: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp_1)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Changes only the cloud-recording flag. The other columns, including the profiles, keep their
     * stored values.
     */
    override fun updateCloudRecordingEndPointState(udid: UDID, isEndPointSet: Boolean) {
        val _sql: String = "UPDATE DeviceInfo SET cloudRecordingEndPointState= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The flag is stored as 1 or 0, the same encoding that insert uses and that query
                // reads back with a nonzero test.
                val _tmp: Int = if (isEndPointSet) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _argIndex = 2
                val _tmp_1: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp_1)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Plain String columns need no converter; only the udid is transformed before binding.
     */
    override fun updateDeviceType(udid: UDID, deviceType: String) {
        val _sql: String = "UPDATE DeviceInfo SET deviceType= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, deviceType)
                _argIndex = 2
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same shape as updateDeviceType, for the dmToken column.
     */
    override fun updateDmToken(udid: UDID, dmToken: String) {
        val _sql: String = "UPDATE DeviceInfo SET dmToken= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, dmToken)
                _argIndex = 2
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same shape as updateDeviceType, for the credential column. An empty string is stored as
     * given.
     */
    override fun updateCredential(udid: UDID, credential: String) {
        val _sql: String = "UPDATE DeviceInfo SET credential= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, credential)
                _argIndex = 2
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same shape as updateDeviceType, for the displayName column.
     */
    override fun updateDisplayName(udid: UDID, displayName: String) {
        val _sql: String = "UPDATE DeviceInfo SET displayName= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, displayName)
                _argIndex = 2
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same shape as updateDeviceType, for the fwVer column. This is the last of the five writes
     * that update(deviceManager) issues.
     */
    override fun updateFwVer(udid: UDID, fwVer: String) {
        val _sql: String = "UPDATE DeviceInfo SET fwVer= ? WHERE udid= ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, fwVer)
                _argIndex = 2
                val _tmp: String = DaoTypeConverter.udidToString(udid)
                _stmt.bindText(_argIndex, _tmp)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * Returns an empty list, because DaoTypeConverter is called through its own functions here
         * and no converter instance has to be supplied to the database.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
