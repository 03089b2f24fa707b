/*
 * Holds the logging setup state and the public calls that start it. start binds the logging
 * service with auto-create, hands it the label and build config through the service intent, and
 * records the label as the zip folder prefix. The password overload then stores a zip password,
 * which isEncryptFiles checks. openDebugPage opens the debug screen.
 */
package com.tutk.paraslog

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.tutk.paraslog.activities.ParasDebugActivity
import com.tutk.paraslog.services.ParasService

object ParasLog {
    /**
     * Written only by start, which copies the label here; it stays empty until start runs.
     */
    internal var prefixOfZipFolder: String = ""
        private set

    internal var zipPassword: String = ""
        private set

    private fun setPassword(password: String) {
        zipPassword = password
    }

    /**
     * True only after the password overload of start received a non-blank password; a password of
     * spaces only counts as none.
     */
    fun isEncryptFiles(): Boolean {
        return zipPassword.isNotBlank()
    }

    fun openDebugPage(context: Context) {
        Intent(context, ParasDebugActivity::class.java).apply {
            context.startActivity(this)
        }
    }

    fun start(application: Application, label: String, buildConfig: TkBuildConfig) {
        // Both connection callbacks are empty: the bind with BIND_AUTO_CREATE creates the service
        // and keeps it running while the binding lasts.
        application.bindService(
            ParasService.getIntent(application, label, buildConfig),
            object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // Nothing to do here
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // Nothing to do here
                }
            },
            Context.BIND_AUTO_CREATE
        )
        prefixOfZipFolder = label
    }

    fun start(application: Application, label: String, password: String, buildConfig: TkBuildConfig) {
        // Binds first and stores the password second, so isEncryptFiles turns true only once this
        // call returns.
        start(application, label, buildConfig)
        setPassword(password)
    }
}
