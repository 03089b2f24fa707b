/*
 * Contract for building a CoroutineWorker from a context and WorkManager parameters.
 */
package com.tutk.tutkanalytics.core.job

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

interface ChildWorkerFactory {
    fun create(appContext: Context, params: WorkerParameters): CoroutineWorker
}
