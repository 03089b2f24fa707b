/*
 * A Room database of three tables, reached through the DAO accessors, with developer and app
 * options kept beside it in a private preferences file. The preference helpers take a Context on
 * each call because the database holds none, and their writes use apply, which returns before the
 * value reaches disk. clearAllWithoutDevelopOption empties the account data inside one
 * transaction.
 */
package com.tutk.hestia.dao

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import com.tutk.ditto.model.UDID

/**
 * The app's local store: device records and tokens in Room tables, and the developer options in
 * preferences beside them.
 */
@Database(
    entities = [DaoDeviceInfo::class, DaoTutkToken::class, DaoDeveloperDeviceInfo::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * Name of the preferences file; the keys below live only in that file, not in the Room
         * tables.
         */
        private const val PREFERENCES = "AppDatabase"
        private const val KEY_DEBUG_MODE = "debug_mode"
        private const val KEY_DEBUG_UDID = "debug_udid"
        private const val KEY_DEVELOPING_UI_PROFILE = "developing_ui_profile"
        private const val KEY_DEVELOPING_DEVICE_PROFILE = "developing_device_profile"
        private const val KEY_FCM_ID = "fcm_id"
        private const val KEY_USE_STAGING_SERVICE = "use_staging_service"
    }

    abstract fun deviceInfo(): DaoDeviceInfoInterface

    abstract fun tutkTokens(): DaoTutkTokenInterface

    abstract fun developerDeviceInfo(): DaoDeveloperDeviceInfoInterface

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun deleteDeviceInfo(udid: UDID) {
        deviceInfo().delete(udid)
    }

    fun isDebugMode(context: Context): Boolean = preferences(context).getBoolean(KEY_DEBUG_MODE, false)

    fun setDebugMode(context: Context, isDebugMode: Boolean) {
        preferences(context).edit().putBoolean(KEY_DEBUG_MODE, isDebugMode).apply()
    }

    /**
     * Gives an empty string, never null, when no UDID has been saved.
     */
    fun getDebugUdid(context: Context): String = preferences(context).getString(KEY_DEBUG_UDID, "") ?: ""

    fun setDebugUdid(context: Context, udid: String) {
        preferences(context).edit().putString(KEY_DEBUG_UDID, udid).apply()
    }

    /**
     * Unlike the device profile getter, this returns null when nothing is saved, so callers can
     * tell an unset profile from an empty one.
     */
    fun getDevelopingUiProfile(context: Context): String? =
        preferences(context).getString(KEY_DEVELOPING_UI_PROFILE, null)

    fun setDevelopingUiProfile(context: Context, json: String) {
        preferences(context).edit().putString(KEY_DEVELOPING_UI_PROFILE, json).apply()
    }

    fun removeDevelopingUiProfile(context: Context) {
        preferences(context).edit().remove(KEY_DEVELOPING_UI_PROFILE).apply()
    }

    fun getDevelopingDeviceProfile(context: Context): String =
        preferences(context).getString(KEY_DEVELOPING_DEVICE_PROFILE, "") ?: ""

    fun setDevelopingDeviceProfile(context: Context, json: String) {
        preferences(context).edit().putString(KEY_DEVELOPING_DEVICE_PROFILE, json).apply()
    }

    /**
     * After removal the getter gives an empty string.
     */
    fun removeDevelopingDeviceProfile(context: Context) {
        preferences(context).edit().remove(KEY_DEVELOPING_DEVICE_PROFILE).apply()
    }

    fun getFCMId(context: Context): String = preferences(context).getString(KEY_FCM_ID, "") ?: ""

    fun setFCMId(context: Context, fid: String) {
        preferences(context).edit().putString(KEY_FCM_ID, fid).apply()
    }

    fun useStagingService(context: Context): Boolean =
        preferences(context).getBoolean(KEY_USE_STAGING_SERVICE, false)

    /**
     * A setter overload with the getter's name; the Boolean parameter tells the two apart.
     */
    fun useStagingService(context: Context, isUsed: Boolean) {
        preferences(context).edit().putBoolean(KEY_USE_STAGING_SERVICE, isUsed).apply()
    }

    /**
     * Clears what belongs to the signed-in account (device records, tokens, locally added
     * devices); the developer options and the developer cert-key list stay.
     */
    fun clearAllWithoutDevelopOption() {
        // One transaction, so if any of the three deletions throws, none of them takes effect.
        runInTransaction {
            deviceInfo().deleteAll()
            tutkTokens().deleteAll()
            developerDeviceInfo().deleteAll(false)
        }
    }
}
