/*
 * Supplies the version screen with its display strings and handles the hidden debug-mode gesture.
 * getVersionInfo posts the app version, reads the debug flag from AppDatabase and posts the
 * IJKPlayer version only when that flag is on. tryToTriggerDebugMode records tap times in a shared
 * ring and writes the inverse flag back to the database.
 */
package com.tutk.hestia.main.account.version

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.utils.VersionUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Arrays
import javax.inject.Inject

class VersionViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appDatabase: AppDatabase
) : BaseViewModel() {
    /**
     * Holds the flag last read by getVersionInfo; tryToTriggerDebugMode writes its inverse, so
     * getVersionInfo should run first.
     */
    private var isDebugModeOpen = false
    private val _onDebugModeChanged = MutableLiveData<Boolean>()
    val onDebugModeChanged: LiveData<Boolean> = _onDebugModeChanged

    private val _appVersion = MutableLiveData<String>()
    val appVersion: LiveData<String> = _appVersion

    private val _ijkVersion = MutableLiveData<String>()
    val ijkVersion: LiveData<String> = _ijkVersion

    fun getVersionInfo(context: Context) {
        val appVerName: String = VersionUtils.getAppVersionName(context)
        val appVerCode: Long = VersionUtils.getAppVersionCode(context)
        _appVersion.postValue(generateVersionString(appVerName, appVerCode))

        isDebugModeOpen = appDatabase.isDebugMode(context)

        if (isDebugModeOpen) {
            _ijkVersion.postValue(generateIJKVersionString())
        }
    }

    /**
     * Only the version name is returned; the code argument does not appear in the result.
     */
    private fun generateVersionString(versionName: String?, versionCode: Long) = versionName

    private fun generateIJKVersionString(): String {
        return "IJKPlayer : ${VersionUtils.getIjkplayerVersion()}"
    }

    val isAllowDebugMode: Boolean
        get() = true

    // Toggles debug mode once the last DEBUG_MAX_COUNT taps fall within DURATION_MILLIS.
    fun tryToTriggerDebugMode() {
        // Shifts the tap times one slot left, dropping the oldest, so the newest can go in the
        // last slot.
        System.arraycopy(hits, 1, hits, 0, hits.size - 1)
        val uptimeMillis = SystemClock.uptimeMillis()
        hits[hits.size - 1] = uptimeMillis
        // With taps at 5000, 5300 and 5600, hits[0] is 5000, which is not below 4600, so the mode
        // toggles; a first tap at 4500 would return.
        if (hits[0] < (uptimeMillis - DURATION_MILLIS)) {
            return
        } else {
            // Zeroing the ring means another toggle needs three fresh taps.
            Arrays.fill(hits, 0L)
            appDatabase.setDebugMode(context, !isDebugModeOpen)
            _onDebugModeChanged.postValue(true)
        }
    }

    companion object{
        private const val DEBUG_MAX_COUNT = 3
        private const val DURATION_MILLIS = 1000
        /**
         * Lives in the companion object, so every instance of this view model shares the same tap
         * history.
         */
        private val hits: LongArray = LongArray(DEBUG_MAX_COUNT)
    }
}
