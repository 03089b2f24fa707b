/*
 * run suspends while collecting the repository's action counts, sending one Unit to the channel
 * per count until that flow ends.
 */
package com.tutk.tutkanalytics.core

import kotlinx.coroutines.channels.ProducerScope

class TriggerCheckRunner(
    private val repository: TrackingRepository,
    private val channelFlow: ProducerScope<Unit>
) {
    suspend fun run() {
        repository.actionCountFlow.collect(TriggerCheckCollector(channelFlow))
    }
}
