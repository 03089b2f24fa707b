/*
 * Base for the two tracking strategies. It holds the shared scope and repository, plus a checking
 * job and a network-state disposable that cancelJobs tears down.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.TrackEventEntity
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

sealed class TrackingStrategy(
  internal val trackingScope: CoroutineScope,
  internal val repository: TrackingRepository,
) {
  internal var checkingEventJob: Job? = null
  internal var networkStateDisposable: Disposable? = null

  abstract fun applyAddEvent(newEvent: TrackEventEntity)
  abstract fun applyPeriodicCheck()

  /**
   * Runs on Dispatchers.IO in a fixed order: enqueue the end event, then save, then send, so the
   * end event is queued before the save and send steps.
   */
  fun applyExitCheck(endEvent: TrackEventEntity) {
    trackingScope.launch(Dispatchers.IO) {
      repository.enqueue(endEvent)
      repository.saveEvents()
      repository.sendEvents()
    }
  }

  fun cancelJobs() {
    networkStateDisposable?.dispose()
    // cancelAndJoin suspends, so it runs in a launched coroutine, and cancelJobs returns before
    // the job has finished.
    trackingScope.launch {
      checkingEventJob?.cancelAndJoin()
    }
  }
}
