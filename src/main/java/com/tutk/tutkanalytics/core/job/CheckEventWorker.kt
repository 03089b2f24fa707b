/*
 * WorkManager job that has the tracking data source send its stored events. It can run on a
 * repeating schedule, through the periodic helpers, or once on demand, through the one-time
 * helpers. Both kinds are enqueued as unique work under the same class-name tag. The nested
 * Factory builds the worker with a given repository, bypassing Hilt.
 */
package com.tutk.tutkanalytics.core.job

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.tutk.tutkanalytics.core.TrackingDataSource
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.Duration
import java.util.concurrent.TimeUnit

@HiltWorker
class CheckEventWorker @AssistedInject constructor(
    private val repository: TrackingDataSource,
    @Assisted context: Context,
    @Assisted params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * A throw from sendEvents ends the run as a failure, and success is returned only when it
     * completes.
     */
    override suspend fun doWork(): Result {
        repository.sendEvents()
        return Result.success()
    }

    class Factory(
        private val customRepository: TrackingDataSource
    ) : ChildWorkerFactory {
        override fun create(
            appContext: Context,
            params: WorkerParameters
        ): CoroutineWorker {
            return CheckEventWorker(customRepository, appContext, params)
        }
    }

    companion object {
        /**
         * Falls back to the literal name when qualifiedName is null.
         */
        val TAG = CheckEventWorker::class.qualifiedName ?: "CheckEventWorker"

        // repeatInterval is in seconds
        fun buildPeriodicEventWorkRequest(repeatInterval: Long): PeriodicWorkRequest =
            PeriodicWorkRequestBuilder<CheckEventWorker>(repeatInterval, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, Duration.ZERO)
                .build()

        /**
         * WorkManager raises intervals below its 15-minute minimum, so a repeatInterval of 60
         * still runs about every 900 seconds. UPDATE changes the spec of an existing periodic
         * chain in place instead of starting a second one. WorkManager also raises the zero
         * backoff delay to its own minimum.
         */
        fun WorkManager.enqueueCheckEventPeriodicRequest(repeatInterval: Long): Operation{
            return enqueueUniquePeriodicWork(
                TAG,
                ExistingPeriodicWorkPolicy.UPDATE,
                buildPeriodicEventWorkRequest(repeatInterval)
            )
        }

        /**
         * When the app is out of expedited quota, this request still runs, as ordinary
         * non-expedited work.
         */
        fun buildEventWorkRequest(): OneTimeWorkRequest = OneTimeWorkRequestBuilder<CheckEventWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()

        /**
         * KEEP ignores the request if unique work named TAG is already pending or running.
         */
        fun WorkManager.enqueueCheckEventRequest(): Operation{
            return enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, buildEventWorkRequest())
        }
    }

}
