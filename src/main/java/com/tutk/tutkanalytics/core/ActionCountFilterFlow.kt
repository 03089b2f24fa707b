/*
 * Passes through only counts strictly above the repository's upload threshold, which is re-read
 * for each value; with a threshold of 10, 10 is dropped and 11 is emitted.
 */
package com.tutk.tutkanalytics.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActionCountFilterFlow(
    private val source: Flow<Int>,
    private val repository: TrackingRepository
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect {
            if (it > repository.configuration.uploadEventThreshold) {
                collector.emit(it)
            }
        }
    }
}
