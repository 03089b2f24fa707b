/*
 * App Startup initializer that resolves the early entry point. This forces the singleton component
 * to exist before TrackingServiceInitializer, which depends on this initializer, injects itself.
 */
package com.tutk.tutkanalytics.di

import android.content.Context
import androidx.annotation.MainThread
import androidx.startup.Initializer
import kotlin.Unit

@MainThread
class DependencyGraphInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        InitializerEntryPoint.resolve(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
