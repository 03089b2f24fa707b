/*
 * WorkManager job that has the tracking data source save its events, then reports success. It is
 * built either by Hilt, through the assisted constructor, or by the nested Factory, which passes
 * in a repository it already holds. The companion builds the request and enqueues it under one
 * unique name, so repeated calls collapse into a single pending run.
 */
package com.tutk.tutkanalytics.core.job

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.tutk.tutkanalytics.core.TrackingDataSource
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class AddEventWorker @AssistedInject constructor(
    private val repository: TrackingDataSource,
    @Assisted context: Context,
    @Assisted private val params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * If saveEvents throws, the exception escapes and WorkManager counts the run as failed,
     * because success is only returned after the call completes.
     */
    override suspend fun doWork(): Result {
        repository.saveEvents()
        return Result.success()
    }

    /**
     * Creates workers with a fixed repository instead of going through Hilt's assisted factory.
     */
    class Factory(
        private val customRepository: TrackingDataSource
    ) : ChildWorkerFactory {
        override fun create(
            appContext: Context,
            params: WorkerParameters
        ): CoroutineWorker {
            return AddEventWorker(customRepository, appContext, params)
        }
    }

    companion object {
        /**
         * qualifiedName is null for local or anonymous classes, so the literal name is the
         * fallback.
         */
        val TAG = AddEventWorker::class.qualifiedName ?: "AddEventWorker"

        fun buildAddEventWorkRequest(): OneTimeWorkRequest = OneTimeWorkRequestBuilder<AddEventWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()

        /**
         * With KEEP, a call made while work with this name is still queued or running is dropped,
         * and the existing request stays in place.
         */
        fun WorkManager.enqueueAddEventRequest(): Operation {
            return enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, buildAddEventWorkRequest())
        }
    }
}
