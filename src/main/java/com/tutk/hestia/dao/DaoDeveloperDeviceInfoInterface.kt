/*
 * Declares the Room operations on the DeveloperDeviceInfo table, whose rows are keyed by the pair
 * of UDID and cert-key flag. An insert replaces any row with the same pair. Lookups, listing and
 * bulk delete all filter on that flag.
 */
package com.tutk.hestia.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tutk.ditto.model.UDID

@Dao
interface DaoDeveloperDeviceInfoInterface {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: DaoDeveloperDeviceInfo)

    @Query("SELECT * FROM DeveloperDeviceInfo WHERE udid= :udid AND isCertKeyUdid= :isCertKeyUdid")
    fun query(udid: UDID, isCertKeyUdid: Boolean): DaoDeveloperDeviceInfo?

    @Query("SELECT * FROM DeveloperDeviceInfo WHERE isCertKeyUdid= :isCertKeyUdid")
    fun queryAll(isCertKeyUdid: Boolean): List<DaoDeveloperDeviceInfo>

    /**
     * Renames only the locally added row, where the flag is 0. A cert-key row for the same UDID
     * keeps its old name.
     */
    @Query("UPDATE DeveloperDeviceInfo SET displayName= :displayName WHERE udid= :udid AND isCertKeyUdid= 0")
    fun updateDisplayName(udid: UDID, displayName: String)

    @Query("DELETE FROM DeveloperDeviceInfo WHERE isCertKeyUdid= :isCertKeyUdid")
    fun deleteAll(isCertKeyUdid: Boolean)
}
