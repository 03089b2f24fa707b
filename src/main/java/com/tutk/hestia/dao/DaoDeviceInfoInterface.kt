/*
 * Declares the Room operations on DeviceInfo rows: an insert, a lookup by UDID, deletes, and one
 * UPDATE per column. A row must be inserted first for the per-column updates to have any effect,
 * because each UPDATE filters on udid and changes nothing when no row matches.
 */
package com.tutk.hestia.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.uiprofile.UIProfile

/**
 * Database operations on the stored [DaoDeviceInfo] rows, keyed by device [UDID].
 */
@Dao
interface DaoDeviceInfoInterface {
    /**
     * IGNORE leaves an existing row untouched when the UDID is already stored, so inserting again
     * never resets fields that the updates have written.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(deviceInfo: DaoDeviceInfo)

    @Query("SELECT * FROM DeviceInfo WHERE udid= :udid ")
    fun query(udid: UDID): DaoDeviceInfo?

    @Query("DELETE FROM DeviceInfo WHERE udid= :udid")
    fun delete(udid: UDID)

    @Query("DELETE FROM DeviceInfo")
    fun deleteAll()

    @Query("UPDATE DeviceInfo SET uiProfile= :profile WHERE udid= :udid")
    fun updateUIProfile(udid: UDID, profile: UIProfile)

    @Query("UPDATE DeviceInfo SET deviceProfile= :profile WHERE udid= :udid")
    fun updateDeviceProfile(udid: UDID, profile: DeviceProfile)

    @Query("UPDATE DeviceInfo SET cloudRecordingEndPointState= :isEndPointSet WHERE udid= :udid")
    fun updateCloudRecordingEndPointState(udid: UDID, isEndPointSet: Boolean)

    @Query("UPDATE DeviceInfo SET deviceType= :deviceType WHERE udid= :udid")
    fun updateDeviceType(udid: UDID, deviceType: String)

    @Query("UPDATE DeviceInfo SET dmToken= :dmToken WHERE udid= :udid")
    fun updateDmToken(udid: UDID, dmToken: String)

    @Query("UPDATE DeviceInfo SET credential= :credential WHERE udid= :udid")
    fun updateCredential(udid: UDID, credential: String)

    @Query("UPDATE DeviceInfo SET displayName= :displayName WHERE udid= :udid")
    fun updateDisplayName(udid: UDID, displayName: String)

    @Query("UPDATE DeviceInfo SET fwVer= :fwVer WHERE udid= :udid")
    fun updateFwVer(udid: UDID, fwVer: String)

    /**
     * Copies five text fields from the manager into the stored row, one UPDATE each. The profiles
     * and the cloud-recording flag are left as they are, and a missing row makes every call a
     * no-op.
     */
    fun update(deviceManager: DeviceManager) {
        updateDeviceType(deviceManager.udid, deviceManager.deviceType)
        updateDmToken(deviceManager.udid, deviceManager.deviceDmToken)
        updateCredential(deviceManager.udid, deviceManager.credential)
        updateDisplayName(deviceManager.udid, deviceManager.displayName)
        updateFwVer(deviceManager.udid, deviceManager.firmwareVersion)
    }
}
