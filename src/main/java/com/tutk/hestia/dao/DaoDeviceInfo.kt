/*
 * Defines the Room row for one device, keyed by its UDID. Only the key is a constructor argument,
 * so readers build the row from the UDID and then assign the profile, flag and text fields.
 */
package com.tutk.hestia.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.uiprofile.UIProfile

@Entity(tableName = DaoDeviceInfo.NAME)
data class DaoDeviceInfo(
    @PrimaryKey
    val udid: UDID
) {
    companion object {
        internal const val NAME = "DeviceInfo"
    }

    var uiProfile: UIProfile? = null
    var deviceProfile: DeviceProfile? = null
    var cloudRecordingEndPointState = false

    var deviceType: String = ""
    var credential: String = ""
    var displayName: String = ""
    var dmToken: String = ""
    var fwVer: String = ""
}
