/*
 * Early entry point for reaching Hilt's worker factory from the singleton component, outside
 * normal injection.
 */
package com.tutk.tutkanalytics.di

import androidx.hilt.work.HiltWorkerFactory
import dagger.hilt.InstallIn
import dagger.hilt.android.EarlyEntryPoint
import dagger.hilt.components.SingletonComponent

@EarlyEntryPoint
@InstallIn(SingletonComponent::class)
interface HiltWorkerFactoryEntryPoint {
    fun workerFactory(): HiltWorkerFactory
}
