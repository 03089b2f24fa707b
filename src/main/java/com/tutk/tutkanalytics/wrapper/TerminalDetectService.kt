package com.tutk.tutkanalytics.wrapper

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.tutk.tutkanalytics.TutkAnalytics

/**
 * Started with the tracking service and left running with the app, so that removing the app's task
 * from the recent screens stops tracking: the terminate event is saved and the stored events sent.
 */
class TerminalDetectService : Service() {

    /**
     * Returns null because the service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Tracking is stopped before stopSelf ends the service. The service does nothing else.
        TutkAnalytics.stop()
        stopSelf()
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, TerminalDetectService::class.java)
    }
}
