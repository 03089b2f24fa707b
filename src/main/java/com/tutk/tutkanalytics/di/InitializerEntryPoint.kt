/*
 * Early entry point that gives App Startup initializers access to the singleton component.
 */
package com.tutk.tutkanalytics.di

import android.content.Context
import dagger.hilt.InstallIn
import dagger.hilt.android.EarlyEntryPoint
import dagger.hilt.android.EarlyEntryPoints
import dagger.hilt.components.SingletonComponent

@EarlyEntryPoint
@InstallIn(SingletonComponent::class)
interface InitializerEntryPoint {

    fun inject(initializer: TrackingServiceInitializer)
    companion object {
        fun resolve(context: Context): InitializerEntryPoint {
            // Uses the application context so the lookup is tied to the app-level component. It
            // throws IllegalStateException if no application context is available.
            val appContext = context.applicationContext ?: throw IllegalStateException()
            return EarlyEntryPoints.get(
                appContext,
                InitializerEntryPoint::class.java
            )
        }
    }
}
