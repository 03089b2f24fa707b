/*
 * App Startup initializer that injects and starts the tracking service. Listing
 * DependencyGraphInitializer as a dependency makes App Startup run it first. The started service
 * is returned so App Startup keeps it as this initializer's result.
 */
package com.tutk.tutkanalytics.di

import android.app.Application
import android.content.Context
import androidx.annotation.MainThread
import androidx.startup.Initializer
import com.tutk.tutkanalytics.core.ITrackingService
import javax.inject.Inject

@MainThread
class TrackingServiceInitializer: Initializer<ITrackingService> {

    @Inject
    lateinit var trackingService: ITrackingService

    override fun create(context: Context): ITrackingService {
        // Injection must come before start, or reading the lateinit field throws
        // UninitializedPropertyAccessException.
        InitializerEntryPoint.resolve(context).inject(this)
        // Requires the context passed in to be the Application itself, otherwise the cast throws
        // ClassCastException.
        trackingService.start(context as Application)
        return trackingService
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(DependencyGraphInitializer::class.java)
}
