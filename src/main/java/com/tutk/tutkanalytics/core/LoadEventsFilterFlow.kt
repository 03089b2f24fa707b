/*
 * Passes on only false values and drops every true one, so collectors see just false.
 */
package com.tutk.tutkanalytics.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadEventsFilterFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { if (!it) collector.emit(it) }
    }
}
