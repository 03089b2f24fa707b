/*
 * Keeps the log-printing, SDK and debug-icon use cases in step with the app's log preferences
 * while the service lives. onCreate gets the shared preferences, registers the two status
 * listeners and starts the debug-view use case. onBind reads the label and build config that
 * getIntent put on the intent, then creates the log-printing and SDK use cases. The app-log
 * listener and onDestroy use objects that are set only in onBind, so they depend on a bind having
 * happened first.
 */
package com.tutk.paraslog.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.tutk.paraslog.TkBuildConfig
import com.tutk.paraslog.services.usecase.PrintLogUseCase
import com.tutk.paraslog.services.usecase.ShowDebugViewItemUseCase
import com.tutk.paraslog.services.usecase.TutkSdkUseCase
import com.tutk.paraslog.utils.ParasPreferences
import timber.log.Timber

class ParasService: Service() {

    private lateinit var showDebugLogUseCase: ShowDebugViewItemUseCase
    private lateinit var printLogUseCase: PrintLogUseCase
    private lateinit var tutkSdkUseCase: TutkSdkUseCase
    private lateinit var buildConfig: TkBuildConfig
    private lateinit var preferences: ParasPreferences

    companion object {
        private const val LABEL = "label"
        private const val BUILD_CONFIG = "buildConfig"
        private const val TAG = "LogSystem"
        fun getIntent(context: Context, label: String, buildConfig: TkBuildConfig): Intent {
            return Intent(context, ParasService::class.java).apply {
                putExtra(LABEL, label)
                putExtra(BUILD_CONFIG, buildConfig)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Throws if the service is bound without an intent or without the label extra, so clients
        // should bind with the intent from getIntent.
        val label = intent!!.getStringExtra(LABEL)!!
        readBuildConfig(intent)
        printLogUseCase = PrintLogUseCase(application, label, buildConfig)
        tutkSdkUseCase = TutkSdkUseCase(application)
        tutkSdkUseCase.onCreate()
        // No binder is returned; binding only delivers the label and the build config.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        preferences = ParasPreferences.getInstance(this)
        preferences.registerOnAppLogStatusChangedListener(::onAppLogStatusChangedListener)
        preferences.registerOnSdkLogStatusChangedListener(::onSdkLogStatusChangedListener)
        showDebugLogUseCase = ShowDebugViewItemUseCase(application)
        showDebugLogUseCase.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopSelf()
        Timber.tag(TAG).d("Service destroyed")
        preferences.unRegisterOnAppLogStatusChangedListener(::onAppLogStatusChangedListener)
        preferences.unRegisterOnSdkLogStatusChangedListener(::onSdkLogStatusChangedListener)
        tutkSdkUseCase.onDestroy()
        showDebugLogUseCase.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Timber.tag(TAG).d("onTaskRemoved")
        // Stops the service once the app's task is removed.
        stopSelf()
    }

    private fun readBuildConfig(intent: Intent?) {
        // The typed getParcelableExtra exists from API 33 on, and older releases need the
        // deprecated form. A missing extra falls back to a default TkBuildConfig.
        val buildConfigTmp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(BUILD_CONFIG, TkBuildConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<TkBuildConfig>(BUILD_CONFIG)
        }
        buildConfig = buildConfigTmp ?: TkBuildConfig()
    }

    /**
     * The passed value is unused, and any change re-runs setTree and the icon check.
     */
    private fun onAppLogStatusChangedListener(value: Boolean) {
        printLogUseCase.setTree()
        showDebugLogUseCase.showDebugIconIfNeed()
    }

    private fun onSdkLogStatusChangedListener(value: Boolean) {
        showDebugLogUseCase.showDebugIconIfNeed()
    }

}
