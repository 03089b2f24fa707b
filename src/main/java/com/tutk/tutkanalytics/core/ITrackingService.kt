/*
 * Lifecycle contract: start with the Application, track event properties, then stop.
 */
package com.tutk.tutkanalytics.core

import android.app.Application

import com.tutk.tutkanalytics.event.EventProperties

interface ITrackingService {
    fun start(application: Application)
    fun stop()
    fun track(eventConfigs: EventProperties)
}
