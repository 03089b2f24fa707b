package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.TrackEventEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Load events from the local data source by using [repository]
 */
internal class LoadEventsFlow(
  private val source: Flow<Boolean>,
  private val repository: TrackingRepository
) : Flow<List<TrackEventEntity>> {
  /**
   * Each collection collects the source again, so every collector gets its own load per upstream
   * value.
   */
  override suspend fun collect(collector: FlowCollector<List<TrackEventEntity>>) {
    source.collect(LoadEventsFlowCollector(collector, repository))
  }
}
