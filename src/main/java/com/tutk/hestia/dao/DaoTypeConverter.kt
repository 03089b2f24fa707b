/*
 * Room type converters turn tokens, device IDs, UI profiles and device profiles into text for
 * storage, then back again. Tokens and UI profiles go through Gson, and device profiles go through
 * kotlinx.serialization Json. Decoding failures are handled differently per type: a token becomes
 * null, and a device profile becomes a default DeviceProfile.
 */
package com.tutk.hestia.dao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.tutk.cloud.model.TokenResponse
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.uiprofile.UIProfile

import kotlinx.serialization.json.Json

object DaoTypeConverter {

    @TypeConverter @JvmStatic
    fun dmTokenToJsonString(data: TokenResponse): String {
        // A fresh Gson instance is created on every call.
        return Gson().toJson(data)
    }

    @TypeConverter @JvmStatic
    fun jsonStringToDmToken(data: String): TokenResponse? {
        return try {
            Gson().fromJson(data, TokenResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter @JvmStatic
    fun udidToString(udid: UDID): String {
        // Stores savingKey; stringToUdid reads it back by passing the text to the UDID
        // constructor.
        return udid.savingKey
    }

    @TypeConverter @JvmStatic
    fun stringToUdid(data: String): UDID {
        return UDID(data)
    }

    @TypeConverter @JvmStatic
    fun uiProfileToString(uiProfile: UIProfile): String {
        return try {
            // Any serialization error is stored as an empty string instead of propagating.
            Gson().toJson(uiProfile)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter @JvmStatic
    fun stringToUIProfile(data: String): UIProfile {
        // Decoding and its error handling are left entirely to UIProfile.decodeToElement.
        return UIProfile.decodeToElement(data)
    }

    @TypeConverter @JvmStatic
    fun deviceProfileToString(profile: DeviceProfile): String {
        return Json.encodeToString(DeviceProfile.serializer(), profile)
    }

    @TypeConverter @JvmStatic
    fun stringToDeviceProfile(data: String): DeviceProfile {
        return try {
            Json.decodeFromString(DeviceProfile.serializer(), data)
        } catch (e: Exception) {
            // Any decode error yields a default-constructed profile, so bad stored data is
            // silently replaced.
            DeviceProfile()
        }
    }
}
