/*
 * Process-wide holder of two on/off switches, one for app logging and one for SDK logging, saved
 * in private SharedPreferences and off by default. Each setter saves its value and at once
 * notifies that switch's listeners. The cleared methods send the current stored value to listeners
 * again, so they can react after logs are removed. Listeners are kept in sets, so registering the
 * same lambda twice still notifies it only once.
 */
package com.tutk.paraslog.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

private const val IS_APP_LOG_ENABLED_KEY = "isAppLogEnabled"
private const val IS_SDK_LOG_ENABLED_KEY = "isSdkLogEnabled"

class ParasPreferences private constructor(context: Context) {
    private val preferences =
        context.getSharedPreferences("paras module", Activity.MODE_PRIVATE)
    private val appLogListeners = HashSet<(isAppLogEnabled: Boolean) -> Unit>()
    private val sdkLogListeners = HashSet<(isSdkLogEnabled: Boolean) -> Unit>()

    fun appLogCleared() {
        for (listener in appLogListeners) {
            listener(isAppLogEnabled())
        }
    }

    fun isAppLogEnabled() = preferences.getBoolean(IS_APP_LOG_ENABLED_KEY, false)

    fun isSdkLogEnabled() = preferences.getBoolean(IS_SDK_LOG_ENABLED_KEY, false)

    fun registerOnAppLogStatusChangedListener(listener: (isAppLogEnabled: Boolean) -> Unit) {
        appLogListeners.add(listener)
    }

    fun registerOnSdkLogStatusChangedListener(listener: (isSdkLogEnabled: Boolean) -> Unit) {
        sdkLogListeners.add(listener)
    }

    fun sdkLogCleared() {
        for (listener in sdkLogListeners) {
            listener(isSdkLogEnabled())
        }
    }

    fun setAppLogEnabled(isAppLogEnabled: Boolean) {
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // isAppLogEnabled called right after this returns the new value.
        preferences.edit().putBoolean(IS_APP_LOG_ENABLED_KEY, isAppLogEnabled).apply()
        for (listener in appLogListeners) {
            listener(isAppLogEnabled)
        }
    }

    fun setSdkLogEnabled(isSdkLogEnabled: Boolean) {
        preferences.edit().putBoolean(IS_SDK_LOG_ENABLED_KEY, isSdkLogEnabled).apply()
        for (listener in sdkLogListeners) {
            listener(isSdkLogEnabled)
        }
    }

    fun unRegisterOnAppLogStatusChangedListener(listener: (isAppLogEnabled: Boolean) -> Unit) {
        appLogListeners.remove(listener)
    }

    fun unRegisterOnSdkLogStatusChangedListener(listener: (isSdkLogEnabled: Boolean) -> Unit) {
        sdkLogListeners.remove(listener)
    }

    companion object {
        /**
         * Created on the first getInstance call and reused afterwards, so the context from that
         * first call is the one used.
         */
        private var instance: ParasPreferences? = null

        fun getInstance(context: Context): ParasPreferences {
            if (instance == null) {
                instance = ParasPreferences(context)
            }

            return instance!!
        }
    }
}
