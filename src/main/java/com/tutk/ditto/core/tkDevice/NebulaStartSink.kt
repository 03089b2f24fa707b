package com.tutk.ditto.core.tkDevice

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that discards every emitted value of any type.
 */
internal object NebulaStartSink : FlowCollector<Any?> {
    override suspend fun emit(p1: Any?) {
    }
}
