/*
 * Ignores each count's value and sends one Unit to the producer scope per emission.
 */
package com.tutk.tutkanalytics.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class TriggerCheckCollector(private val channelFlow: ProducerScope<Unit>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        channelFlow.send(Unit)
    }
}
