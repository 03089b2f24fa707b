/*
 * Tracks events in low-power mode by handing work to WorkManager. Each added event is queued in
 * the repository, and an add-event work request is then enqueued. The periodic check binds
 * network-state changes and schedules a repeating check-event request.
 */
package com.tutk.tutkanalytics.core

import androidx.work.WorkManager
import com.tutk.tutkanalytics.core.job.AddEventWorker
import com.tutk.tutkanalytics.core.job.CheckEventWorker
import com.tutk.tutkanalytics.event.TrackEventEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TrackingLowPower(
    private val workManager: WorkManager,
    trackingScope: CoroutineScope,
    repository: TrackingRepository
) : TrackingStrategy(trackingScope, repository) {

    override fun applyAddEvent(newEvent: TrackEventEntity) {
        repository.enqueue(newEvent)
        AddEventWorker.run { workManager.enqueueAddEventRequest() }
    }

    override fun applyPeriodicCheck() {
        checkingEventJob = trackingScope.launch(Dispatchers.IO) {
            networkStateDisposable = repository.bindNetworkStateChanged()

            // The period comes from the configuration in seconds and is widened to Long, so 300
            // becomes 300L.
            CheckEventWorker.run { workManager.enqueueCheckEventPeriodicRequest(repository.configuration.uploadEventPeriodSecond.toLong()) }
        }
    }

}
