/*
 * Maps each count to whether it is positive, so zero and negative counts become false.
 */
package com.tutk.tutkanalytics.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HavingMoreFlow(private val source: Flow<Int>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { collector.emit(it > 0) }
    }
}
