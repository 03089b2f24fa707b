package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.TrackEventEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every upstream value to the locally stored events up to the current time
 */
internal class LoadEventsFlowCollector(
  private val collector: FlowCollector<List<TrackEventEntity>>,
  private val repository: TrackingRepository
) : FlowCollector<Boolean> {
  /**
   * The Boolean is ignored; any emission triggers a fresh load of events stored up to now.
   */
  override suspend fun emit(value: Boolean) {
    return collector.emit(
        repository.local.get(System.currentTimeMillis())
    )
  }
}
