/*
 * Holds the process-wide tracking switch: a service registered through aliveSingleton is exposed
 * as defaultService only while the atomic flag is true, and track and stop forward to it or do
 * nothing while it is null. turnOn and turnOff flip the flag by compare-and-set, and turnOff stops
 * the service before detaching it. It also builds the WorkManager configuration with the Hilt
 * worker factory.
 */
package com.tutk.tutkanalytics

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.tutk.tutkanalytics.core.ITrackingService
import com.tutk.tutkanalytics.di.HiltWorkerFactoryEntryPoint
import com.tutk.tutkanalytics.event.EventProperties
import dagger.hilt.android.EarlyEntryPoints
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

object TutkAnalytics {
    private var trackingEnable = atomic(true)
    private lateinit var singleOne: ITrackingService
    private var defaultService: ITrackingService? = null
    const val VERSION = "1.0.2-alpha"

    const val SAVE_EVENT_PERIOD_SECOND = 2 //sec
    const val UPLOAD_EVENT_PERIOD_SECOND = 60 //sec
    const val UPLOAD_EVENT_THRESHOLD = 60
    const val MAX_UPLOAD_EVENT = 60
    const val SECOND = 1000L //millis

    fun getHiltWorkerFactory(application: Application): HiltWorkerFactory {
        // 透過 EarlyEntryPoints，取得由 Hilt 定義於 application level 的 component
        return EarlyEntryPoints.get(
            application,
            HiltWorkerFactoryEntryPoint::class.java
        ).workerFactory()
    }

    fun defaultWorkerConfig(application: Application): Configuration {
        // Workers and WorkManager's internal tasks both run on Dispatchers.Default, and at most 50
        // requests are handed to the scheduler at once.
        return Configuration.Builder()
            .setExecutor(Dispatchers.Default.asExecutor())
            .setWorkerFactory(getHiltWorkerFactory(application))
            .setTaskExecutor(Dispatchers.Default.asExecutor())
            .setMaxSchedulerLimit(50)
            .build()
    }

    fun turnOn() {
        if (trackingEnable.compareAndSet(expect = false, update = true)) {
            // Reads the lateinit singleOne, so after a turnOff this needs aliveSingleton to have
            // run first, or the read throws.
            defaultService = singleOne
        }
    }

    fun turnOff() {
        // Only the call that actually flips true to false stops and detaches the service, so a
        // repeated turnOff does nothing.
        if (trackingEnable.compareAndSet(expect = true, update = false)) {
            stop()
            defaultService = null
        }
    }

    fun isEnable() = trackingEnable.value

    internal fun aliveSingleton(trackingService: ITrackingService) {
        singleOne = trackingService
        // Keeps a turnOff made before registration: the service is stored but not exposed.
        defaultService = if (trackingEnable.value) singleOne else null
    }

    fun track(eventConfigs: EventProperties) {
        defaultService?.track(eventConfigs)
    }

    fun stop() {
        defaultService?.stop()
    }
}
